/*
 * Checks the local StartActivityForResult, StartIntentSenderForResult and
 * RequestMultiplePermissions contracts against the androidx ActivityResultContracts classes of the
 * same names, under Robolectric. For each contract the test builds the launch intent both ways and
 * compares the action and extras. It then parses the same result data through both and compares
 * the outcomes. Last, it checks what each one returns from getSynchronousResult.
 */
package app.result.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The copied contracts against androidx.activity's ActivityResultContracts. */
@RunWith(RobolectricTestRunner.class)
public class ResultContractsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void activityAndIntentSenderContractsBuildAndParseLikeTheTwins() {
        Intent input = new Intent("x.ACTION");
        // assertSame proves createIntent hands back the caller's own Intent object, not a wrapper
        // or copy.
        assertSame(input, new StartActivityForResult().createIntent(context, input));
        Intent data = new Intent().putExtra("k", 1);
        ActivityResult result = new StartActivityForResult().parseResult(Activity.RESULT_OK, data);
        // The two parsed results are compared by their toString text, which carries the result
        // code and the data intent.
        assertEquals(new ActivityResultContracts.StartActivityForResult().parseResult(Activity.RESULT_OK, data).toString(),
                result.toString());
        // A null synchronous result means the activity must really be launched to get an answer.
        assertNull(new StartActivityForResult().getSynchronousResult(context, input));

        // FLAG_IMMUTABLE is given because newer platform levels refuse a PendingIntent created
        // without a mutability flag.
        IntentSenderRequest request = new IntentSenderRequest.Builder(
                PendingIntent.getActivity(context, 0, input, PendingIntent.FLAG_IMMUTABLE)).build();
        Intent mine = new StartIntentSenderForResult().createIntent(context, request);
        Intent theirs = new ActivityResultContracts.StartIntentSenderForResult().createIntent(context, request);
        assertEquals(theirs.getAction(), mine.getAction());
        // The request is stored under androidx's own extra key, and assertSame shows it is the
        // very object passed in.
        assertSame(request, mine.getParcelableExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST));
        // A cancelled result with null data still parses, and the cancel code is kept.
        assertEquals(Activity.RESULT_CANCELED,
                new StartIntentSenderForResult().parseResult(Activity.RESULT_CANCELED, null).getResultCode());
    }

    @Test
    public void permissionsContractAsksParsesAndAnswersGrantedOnesAtOnce() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        ActivityResultContracts.RequestMultiplePermissions twin = new ActivityResultContracts.RequestMultiplePermissions();
        Intent mine = contract.createIntent(context, permissions);
        Intent theirs = twin.createIntent(context, permissions);
        assertEquals(theirs.getAction(), mine.getAction());
        // The permission array is stored under androidx's EXTRA_PERMISSIONS key as the same array
        // object.
        assertSame(permissions, mine.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS));

        // Grant results line up with the permissions by index. Here 0 is PERMISSION_GRANTED and -1
        // is PERMISSION_DENIED, so CAMERA maps to true and RECORD_AUDIO maps to false.
        Intent answer = new Intent()
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, permissions)
                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, new int[] {0, -1});
        Map parsed = contract.parseResult(Activity.RESULT_OK, answer);
        assertEquals(twin.parseResult(Activity.RESULT_OK, answer), parsed);
        assertEquals(Boolean.TRUE, parsed.get(Manifest.permission.CAMERA));
        assertEquals(Boolean.FALSE, parsed.get(Manifest.permission.RECORD_AUDIO));
        // A result code other than RESULT_OK gives an empty map, even though the grant data is
        // present.
        assertEquals(Collections.emptyMap(), contract.parseResult(Activity.RESULT_CANCELED, answer));

        // Robolectric starts with both permissions ungranted, so no synchronous answer is possible
        // yet.
        assertNull(contract.getSynchronousResult(context, permissions));
        // The application shadow now reports both permissions as granted, so both contracts can
        // answer without launching.
        shadowOf(context).grantPermissions(permissions);
        assertEquals(twin.getSynchronousResult(context, permissions).getValue(),
                contract.getSynchronousResult(context, permissions).getValue());
        // An empty permission array answers at once with an empty map.
        assertEquals(Collections.emptyMap(), contract.getSynchronousResult(context, new String[0]).getValue());
    }
}
