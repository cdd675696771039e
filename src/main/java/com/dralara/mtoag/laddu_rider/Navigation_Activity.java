/*
 * Hosts the app's screens as fragments in R.id.container, switched by rows in a navigation drawer.
 * Every row click goes through onClick, which swaps the fragment through show and then closes the
 * drawer. The action bar's home button opens the drawer. The activity publishes itself and its
 * Payment row in static fields so other screens can reach them.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

/**
 * Main screen: a navigation drawer with one row per screen, shown in the container. Booking a cab
 * comes first.
 */
public class Navigation_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate to the most recently created instance, so it is replaced each time the
     * activity is created again.
     */
    public static Activity activity;
    // The drawer's Payment row; GetACab's promo popup clicks it
    public static View payment_ly;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        activity = this;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The up arrow is reused here: onOptionsItemSelected opens the drawer instead of
        // navigating back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.nav_book_cab).setOnClickListener(this);
        findViewById(R.id.nav_trips).setOnClickListener(this);
        findViewById(R.id.nav_promotions).setOnClickListener(this);
        findViewById(R.id.nav_report_issue).setOnClickListener(this);
        findViewById(R.id.nav_help).setOnClickListener(this);
        payment_ly = findViewById(R.id.payment_ly);
        // No payment screen is part of this app: the row only closes the drawer
        payment_ly.setOnClickListener(this);

        // When the activity is created again, the fragment manager restores the previous fragment,
        // so a new GetACab is added only on first creation.
        if (savedInstanceState == null) {
            show(new GetACab(), R.string.nav_book_cab);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_book_cab:
                // Each click builds a new fragment, so picking the screen already shown loads it
                // again.
                show(new GetACab(), R.string.nav_book_cab);
                break;
            case R.id.nav_trips:
                show(new YourTrips(), R.string.nav_trips);
                break;
            case R.id.nav_promotions:
                show(new Promotions(), R.string.nav_promotions);
                break;
            case R.id.nav_report_issue:
                show(new ReportIssues(), R.string.nav_report_issue);
                break;
            case R.id.nav_help:
                show(new Help(), R.string.nav_help);
                break;
        }
        // This runs for every click, including the Payment row and any id without a case.
        drawer.closeDrawer(GravityCompat.START);
    }

    private void show(Fragment fragment, int title) {
        // replace adds no back-stack entry, so Back leaves the activity rather than returning to
        // the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
