/*
 * Runs the main signed-in screen. It has a navigation drawer showing the stored user's name and
 * email with logout, about and agenda entries, and a tabbed ViewPager whose tabs depend on the
 * stored role: students get two tabs, jury and audience one. Project detail and evaluation screens
 * are pushed into a fragment container on the back stack. QR scanning starts from a menu item,
 * passes through the camera-permission result and onActivityResult, and ends in QrScanner calls.
 * The isLogout and isExitApp flags record which confirmation dialog is open, so the shared
 * onLogoutApplication callback knows whether to sign out or only close the app.
 */
package com.quaterio.sparkle2017;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quaterio.sparkle2017.adapters.ViewPagerAdapter;
import com.quaterio.sparkle2017.callbacks.OnFragmentReplaceListener;
import com.quaterio.sparkle2017.callbacks.OnLogoutConfirmListener;
import com.quaterio.sparkle2017.callbacks.OnQrScanListener;
import com.quaterio.sparkle2017.dtos.SubResponseUserInfoDto;
import com.quaterio.sparkle2017.fragments.ProjectDetailFragment;
import com.quaterio.sparkle2017.fragments.ProjectEvaluationFragment;
import com.quaterio.sparkle2017.fragments.ProjectListFragment;
import com.quaterio.sparkle2017.fragments.UserProjectFragment;
import com.quaterio.sparkle2017.utils.Constants;
import com.quaterio.sparkle2017.utils.QrScanner;
import com.quaterio.sparkle2017.utils.SparkleUtility;

public class SparkleActivity extends AppCompatActivity implements OnFragmentReplaceListener, OnQrScanListener, OnLogoutConfirmListener{
    public DrawerLayout drawer;
    public ImageView ivFilter;
    private String yearSelected = "";
    private boolean isYearRequired = false;
    private boolean isLogout = false;
    private boolean isExitApp = false;
    public TabLayout tabLayout;
    public ViewPager vpHome;
    private Toolbar toolbar;
    /**
     * Receives drawer open and closed events from the second drawer listener; while it is null the
     * events are dropped.
     */
    public IGetDrawerStatus iGetDrawerStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparkle);
        setToolbar();
        initViews();
    }

    /**
     * Must run before initViews, because the ActionBarDrawerToggle built there takes the toolbar
     * field set here.
     */
    private void setToolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.mipmap.action_bar_bg);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Both fragments are created once in initViews and handed to the pager adapter, so these
     * fields hold the same instances the tabs show.
     */
    private ProjectListFragment projectListFragment;
    private UserProjectFragment userProjectFragment;

    private void initViews(){
        yearSelected = "";
        // A project_id of 0, the default when the extra is absent, means no project is opened on
        // start.
        isYearRequired = getIntent().getBooleanExtra("is_year_required", false);
        int projectId = getIntent().getIntExtra("project_id", 0);

        vpHome = findViewById(R.id.vp_home);

        vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only students have the My Projects tab at index 0, so the filter icon is hidden
                // and disabled there and restored on the other tab. For other roles this listener
                // leaves the icon as it is.
                if(SparkleUtility.getSubResUserInfoPrefs(SparkleActivity.this).parameter_value.equalsIgnoreCase("student")) {
                    if (position == 0) {
                        ivFilter.setVisibility(View.GONE);
                        ivFilter.setClickable(false);
                    } else {
                        ivFilter.setVisibility(View.VISIBLE);
                        ivFilter.setClickable(true);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = findViewById(R.id.tabs_home);

        // Both fragments get the empty year reset just above; a year chosen later is not passed
        // through here.
        projectListFragment = new ProjectListFragment().newInstance(yearSelected);
        userProjectFragment = new UserProjectFragment().newInstance(yearSelected);
        // Must follow the two fragment assignments, because setupViewPager adds those fields to
        // the adapter. setupWithViewPager then builds the tabs from the adapter's titles.
        setupViewPager(vpHome);
        tabLayout.setupWithViewPager(vpHome);

        drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's home button to the drawer; syncState further down sets the icon to
        // match the drawer's current state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open,R.string.drawer_close);
        drawer.addDrawerListener(mDrawerToggle);
        // Raises the drawer in its parent's drawing order; the navigation view is raised the same
        // way further down.
        drawer.bringToFront();

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if(iGetDrawerStatus != null){
                    iGetDrawerStatus.isDrawerOpen(true);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if(iGetDrawerStatus != null){
                    iGetDrawerStatus.isDrawerOpen(false);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.bringToFront();
        // The header is inflated here at runtime, so its views must be looked up on headerView
        // rather than on the activity.
        View headerView = navigationView.inflateHeaderView(R.layout.navigation_drawer);
        TextView tvUserName = headerView.findViewById(R.id.tv_user_name);
        // Builds the shown name as firstname, a space, then lastname; for example "A" and "B" give
        // "A B".
        tvUserName.setText(SparkleUtility.getSubResUserInfoPrefs(SparkleActivity.this).firstname + " " + SparkleUtility.getSubResUserInfoPrefs(SparkleActivity.this).lastname);

        TextView tvUserEmail = headerView.findViewById(R.id.tv_user_email);
        tvUserEmail.setText(SparkleUtility.getSubResUserInfoPrefs(SparkleActivity.this).email);

        ImageView ivLogout = headerView.findViewById(R.id.iv_logout);
        ivLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog opens, so that confirming it takes the logout branch of
                // onLogoutApplication.
                isLogout = true;
                SparkleUtility.showConfirmationDialog(SparkleActivity.this, getResources().getString(R.string.logout_title),
                        getResources().getString(R.string.logout_message), "OK", "Cancel");
            }
        });

        TextView tvAbout = headerView.findViewById(R.id.tv_about);
        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SparkleActivity.this, AboutActivity.class));
            }
        });

        TextView tvAgenda = headerView.findViewById(R.id.tv_agenda);
        tvAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SparkleActivity.this, ScheduleActivity.class));
            }
        });

        // Opens the details of a project id passed in the launching intent through the same path
        // as a scanned QR code.
        if(projectId != 0){
            onQrScanned(projectId);
        }

        ivFilter = findViewById(R.id.iv_filter);
        // Roles other than student, jury or audience keep the icon's visibility from the layout.
        if(SparkleUtility.getSubResUserInfoPrefs(this).parameter_value.equalsIgnoreCase("student")){
            ivFilter.setVisibility(View.GONE);
        }else if(SparkleUtility.getSubResUserInfoPrefs(this).parameter_value.equalsIgnoreCase("jury") || SparkleUtility.getSubResUserInfoPrefs(this).parameter_value.equalsIgnoreCase("audience")){
            ivFilter.setVisibility(View.VISIBLE);
            ivFilter.setClickable(true);
        }
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SparkleActivity.this, FilterActivity.class));
            }
        });

        // For a student, switches to tab 1 (Showcased Projects) before opening FilterActivity,
        // which gets the same flag.
        if(isYearRequired) {
            if(SparkleUtility.getSubResUserInfoPrefs(this).parameter_value.equalsIgnoreCase("student")) {
                vpHome.setCurrentItem(1);
            }
            Intent intent = new Intent(this, FilterActivity.class);
            intent.putExtra("is_year_required", isYearRequired);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {

        // An open drawer is closed first and consumes the back press.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            SubResponseUserInfoDto userInfoDto = SparkleUtility.getSubResUserInfoPrefs(this);
            // With show_flash "I", back from a detail or evaluation fragment pops the back stack
            // that replaceFragment filled; anywhere else an exit confirmation is shown. Other
            // show_flash values use the default back handling.
            if(userInfoDto.show_flash.equalsIgnoreCase("I")) {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
                if(currentFragment instanceof ProjectDetailFragment || currentFragment instanceof ProjectEvaluationFragment){
                    super.onBackPressed();
                }else {
                    // A logout dialog that was cancelled must not turn this exit into a logout.
                    isLogout = false;
                    isExitApp = true;
                    SparkleUtility.showConfirmationDialog(this, getResources().getString(R.string.exit_app_header), getResources().getString(R.string.exit_app), "Ok", "Cancel");
                }
            }else{
                super.onBackPressed();
            }
        }
    }

    /**
     * Roles match case-insensitively. An unrecognised role leaves the adapter with no pages. Tab
     * order matters: for students, index 0 must be My Projects, to match onPageSelected.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        SubResponseUserInfoDto userType = SparkleUtility.getSubResUserInfoPrefs(this);

        if(userType.parameter_value.equalsIgnoreCase("Student")){
            adapter.addFragment(userProjectFragment, "My Projects");
            adapter.addFragment(projectListFragment, "Showcased Projects");
        }else if(userType.parameter_value.equalsIgnoreCase("Jury")){
            adapter.addFragment(projectListFragment, "Showcased Projects");
        }else if (userType.parameter_value.equalsIgnoreCase("Audience")) {
            adapter.addFragment(projectListFragment, "Showcased Projects");
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the options menu is shown; no items are added in this method.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuccess;
        // The QR item opens the scanner; every other item goes to the default handling.
        if(item.getItemId() == R.id.action_use_qr){
            QrScanner qrScanner = new QrScanner(this);
            qrScanner.openScanner(this);
            isSuccess = true;
        }else{
            isSuccess = super.onOptionsItemSelected(item);
        }
        return isSuccess;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            // camera permission request issued by the QR scanner
            case Constants.REQUEST_CAMERA_PERMISSION:
                // The camera opens only if the first result is a grant; an empty result array, as
                // when the request is interrupted, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    QrScanner qrScanner = new QrScanner(this);
                    qrScanner.openCamera(this);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // get the result from the QR scanner
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // process the result if it isn't null
        if (scanningResult != null) {
            // The ZXing parser returns null when the request code is not its own, so that case
            // also shows the "no scan data" toast. Contents are null when a scan ends without a
            // code, for example when it is cancelled.
            String scanContent = scanningResult.getContents();
            if(scanContent == null){
                SparkleUtility.showToast(this, "No QR to Scan");
            }else {
                QrScanner.serviceCallQrDetails(this, scanContent);
            }
        }
        else{
            SparkleUtility.showToast(this, "No scan data received!");
        }
    }

    /**
     * Replaces whatever is in fl_container and records the change on the back stack under
     * "Sparkle", so super.onBackPressed pops back to the previous fragment. Any exception from the
     * transaction is printed and swallowed, leaving the current screen as it was.
     */
    private void replaceFragment(Fragment fragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fl_container, fragment);
            fragmentTransaction.addToBackStack("Sparkle");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentReplace(Fragment fragment) {
        // An instance that is already added is skipped, because adding the same fragment again
        // throws.
        if (!fragment.isAdded()) {
            replaceFragment(fragment);
        }
    }

    @Override
    public void onQrScanned(int projectID) {
        SubResponseUserInfoDto userInfoDto = SparkleUtility.getSubResUserInfoPrefs(this);
        // Sends the stored user's record_id along with the project id to load the project details.
        QrScanner.getProjectDetails(this, userInfoDto.record_id, projectID);
    }

    @Override
    public void onLogoutApplication() {
        // Logout branch: initialises the Facebook SDK before LoginManager is used, then signs out
        // of Firebase and Facebook and clears the stored state and user info. Any failure there is
        // printed, and navigation to LoginActivity still happens. finishAffinity closes this
        // activity and the ones below it in the task, and the flag is reset for the next dialog.
        // If neither flag is set, the callback does nothing.
        if(isLogout) {
            FacebookSdk.sdkInitialize(getApplicationContext());

            try {
                FirebaseAuth.getInstance().signOut();
                LoginManager.getInstance().logOut();

                SparkleUtility.clearSavedState(this);
                SparkleUtility.clearSubResUserInfoPrefs(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent outIntent = new Intent(getBaseContext(), LoginActivity.class);
            outIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            outIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(outIntent);
            finishAffinity();
            isLogout = false;
        }else if(isExitApp){
            finishAffinity();
            isExitApp = false;
        }

    }

    /**
     * Callback for whatever object is stored in iGetDrawerStatus; true is passed when the drawer
     * opens and false when it closes.
     */
    public interface IGetDrawerStatus{
        void isDrawerOpen(boolean isOpen);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
