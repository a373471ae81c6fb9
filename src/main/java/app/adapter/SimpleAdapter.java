/*
 * Lists item names, each with an action button. Binding copies the model's name into the holder
 * and its text view. A button tap passes that name and false to updateBlockedUsers on the hosting
 * context, which must be a Bl.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravia.aoe.R;
import com.zenravia.aoe.models.simple;
import com.zenravia.aoe.ui.Bl;

import java.util.List;

public class SimpleAdapter extends RecyclerView.Adapter {

    private List items;
    private Context context;

    public SimpleAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    public class SimpleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public String name;
        public TextView nameView;
        public ImageButton actionButton;

        public SimpleHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.name);
            actionButton = v.findViewById(R.id.action);
            // Only the button gets the listener, so tapping elsewhere on the row does nothing.
            actionButton.setOnClickListener(this);
        }

        /**
         * Casts the context to Bl, so the adapter must be created with a Bl context or a tap
         * throws ClassCastException.
         */
        @Override
        public void onClick(View v) {
            ((Bl) context).updateBlockedUsers(name, false);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public SimpleHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.simple_item, viewGroup, false);
        return new SimpleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder simpleHolder, int position) {
        SimpleHolder holder = (SimpleHolder) simpleHolder;
        simple model;

        // A position beyond the list returns early, leaving the holder's previous name and text in
        // place.
        try {
            model = (simple) items.get(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        if (model != null) {
            holder.name = model.getName();
            holder.nameView.setText(holder.name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
