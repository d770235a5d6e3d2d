/*
 * Shows the confirmation screen that PaywallActivity opens after a successful purchase; its done
 * button just closes it, and any setup error is logged instead of crashing.
 */
package my.evvoria.app.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kapron.ap.evvoria.R;

import my.evvoria.app.MyApplication;

public class PaywallSuccessActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_paywall_success);

            View button = findViewById(R.id.billingDoneButton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Finishing returns to whatever lies below, since PaywallActivity has already
                    // finished itself.
                    finish();
                }
            });
        }catch(Exception e){
            MyApplication.getLogger().logError(this,"bills on create", true, e);
        }
    }
}
