/*
 * Shows the beneficiaries last fetched into ServiceConfig, one per line in Beneficiary's toString
 * form, above a form for adding a new one.
 */
package com.selverex.clare.clareactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selverex.R;

import app.beneficiary.AddBeneficiaryFragment;
import config.ServiceConfig;

/** The money-transfer screen: the beneficiaries fetched last, and the add-beneficiary form. */
public class MoneyIconTextTabsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        // Before any list has been fetched the field is null and the text view keeps its layout
        // text.
        if (ServiceConfig.beneficiaries != null) {
            ((TextView) findViewById(R.id.beneficiaries)).setText(TextUtils.join("\n", ServiceConfig.beneficiaries));
        }
        // After a recreation the fragment manager restores the form itself, so adding it again
        // would put a second form in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new AddBeneficiaryFragment()).commit();
        }
    }
}
