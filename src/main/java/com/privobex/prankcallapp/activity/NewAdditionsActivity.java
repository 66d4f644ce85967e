/*
 * Screen for the new-additions layout. onCreate inflates it, records network availability once,
 * finds the toolbar text and the list view, and makes a tap on the toolbar text act as a back
 * press. attachBaseContext wraps the context with ViewPump, so inflation passes through it.
 */
package com.privobex.prankcallapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.utils.CheckAlertDialog;
import com.privobex.prankcallapp.utils.Utilities;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class NewAdditionsActivity extends BaseActivity {
    CheckAlertDialog alertDialog;
    boolean isInternet = false;
    private Context _context=this;
    private TextView txtToolbarText;
    private RecyclerView recyclerViewNewAdditions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_additions);
        alertDialog = new CheckAlertDialog();
        // Read only here, so losing or regaining the connection later does not change this value.
        isInternet = Utilities.isNetworkAvailable(_context);

        setWidgetsIDs();
        setWidgetsClickListner();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void setWidgetsIDs(){
        txtToolbarText = (TextView) findViewById(R.id.txtToolbarText);
        recyclerViewNewAdditions = (RecyclerView) findViewById(R.id.recyclerViewNewAdditions);
    }

    private void setWidgetsClickListner(){

        // The toolbar text doubles as the back control for this screen.
        txtToolbarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
