package com.zenravia.aoe.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

import views.WidgetViewsFactory;

/**
 * Needed to set the view factory for notifications.
 */
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewsFactory(this.getApplicationContext(), intent);
    }
}
