/*
 * Shows the order carried in the intent's PAY_DATA map and one button per pay channel. A tap
 * queries that channel's order in the background and then finishes the screen with the answer. The
 * result intent always carries PAY_RESULT, which is null when the query failed. The result code is
 * RESULT_OK only when the answer's responseCode equals PayConfig.successCode, and RESULT_CANCELED
 * otherwise.
 */
package com.bramelio.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.net.PayApi;
import com.bramelio.plugin.ui.Drawables;
import com.bramelio.plugin.ui.PayConfig;
import com.bramelio.plugin.utils.PluginTools;

import java.util.HashMap;

// The pay-method screen: the order from PAY_DATA and one choice for each channel in channelDispOrder.
public class PayMethodActivity extends Activity {
    /**
     * The order as names to values. channelDispOrder must be present, because onCreate splits it
     * without a null check.
     */
    private HashMap payData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payData = (HashMap) getIntent().getSerializableExtra("PAY_DATA");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundDrawable(Drawables.shadowBackground);
        addText(layout, "商品: " + payData.get("mhtOrderName"));
        addText(layout, "金额: " + payData.get("mhtOrderAmt"));
        addText(layout, "商户: " + payData.get("mhtName"));
        // The comma-separated list sets the buttons and their order: "wx,ali" gives a wx button
        // above an ali button.
        String[] channels = ((String) payData.get("channelDispOrder")).split(",");
        for (int index = 0; index < channels.length; ++index) {
            // A final copy for this pass, so that each listener pays with its own button's
            // channel.
            final String channel = channels[index];
            Button button = new Button(this);
            button.setText(channel);
            button.setTag(channel);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    payWith(channel);
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }

    private void addText(LinearLayout layout, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        layout.addView(view);
    }

    private void payWith(final String channel) {
        new AsyncTask<Void, Void, HashMap>() {
            protected HashMap doInBackground(Void... unused) {
                // Runs off the main thread. The whole order is sent URL-encoded, with null values
                // left out, together with the chosen channel.
                return PayApi.queryChannelOrder(PluginTools.toQueryString(payData, true), channel);
            }

            protected void onPostExecute(HashMap answer) {
                Intent result = new Intent();
                result.putExtra("PAY_RESULT", answer);
                // Example: an answer whose responseCode is "A001" gives RESULT_OK; any other code,
                // or a null answer, gives RESULT_CANCELED.
                setResult(answer != null && PayConfig.successCode.equals(answer.get("responseCode"))
                        ? RESULT_OK : RESULT_CANCELED, result);
                finish();
            }
        }.execute();
    }
}
