/*
 * Checks the showcased project list. The tests cover paging in pages of five, pull-to-refresh, row
 * marks and selection, the loading row and the end of data, refresh broadcasts, past-year filters,
 * toolbar search, receiver registration across resumes, the filter screen and the clear button,
 * and rotating sponsor ads. Each test opens the home screen with a signed-in role and finds
 * ProjectListFragment. It drives the list through scrolling, broadcasts, menu items and the
 * activity controller, and reads rows by laid-out position.
 */
package com.quaterio.sparkle2017;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterio.sparkle2017.fragments.ProjectDetailFragment;
import com.quaterio.sparkle2017.fragments.ProjectListFragment;
import com.quaterio.sparkle2017.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The showcased list, its search, its filter and the sponsor ads.
 */
public class ListTest extends AppTest {

    /**
     * The controller is kept so tests can pause, resume and stop the same activity later.
     */
    private ActivityController<SparkleActivity> controller;
    private SparkleActivity home;
    private ProjectListFragment fragment;

    /**
     * The list once its first page has arrived, not scrolled.
     */
    private RecyclerView openFirstPage(int recordId, String name, String role) {
        signIn(recordId, name, role);
        controller = Robolectric.buildActivity(SparkleActivity.class, new Intent()).setup();
        home = controller.get();
        // A student's showcase is the second tab, because My Projects comes first.
        if (role.equals("Student")) {
            home.vpHome.setCurrentItem(1);
        }
        fragment = waitForFragment(home, ProjectListFragment.class);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_project_list);
        // The first page holds five projects.
        waitFor(() -> list.getAdapter().getItemCount() >= 5);
        return list;
    }

    private RecyclerView open(int recordId, String name, String role) {
        openFirstPage(recordId, name, role);
        // The first page, then the second that scrolling to its end loads.
        waitForRows(fragment, 5);
        // Scrolling to row 4 asks for the next page, which brings the list to seven rows.
        return waitForRows(fragment, 7);
    }

    private static String title(RecyclerView list, int position) {
        return rowText(list, position, R.id.tv_project_name).getText().toString();
    }

    private static int visibility(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).getVisibility();
    }

    private void waitForOnly(RecyclerView list, String... titles) {
        // The test checks the row count plus the first and last titles. It scrolls to each before
        // reading it, since only laid-out rows have holders.
        waitFor(() -> list.getAdapter().getItemCount() == titles.length && scrolledTo(list, 0) && title(list, 0).equals(titles[0])
                && scrolledTo(list, titles.length - 1) && title(list, titles.length - 1).equals(titles[titles.length - 1]));
    }

    @Test
    public void showcasedListPagesRefreshesMarksAndOpensDetail() {
        RecyclerView list = open(1, "Asha", "Student");
        // Row 6 is the last row of the second page.
        assertEquals("Soil Moisture Spike", title(list, 6));
        waitFor(() -> scrolledTo(list, 0));
        // Row 0 is unliked, row 2 shows the liked mark, and current-year rows show no ranking cup.
        assertEquals(View.GONE, visibility(list, 0, R.id.iv_liked));
        assertEquals(View.VISIBLE, visibility(list, 2, R.id.iv_liked));
        assertEquals(View.GONE, visibility(list, 2, R.id.iv_ranking_cup));

        SwipeRefreshLayout refresh = fragment.getView().findViewById(R.id.swipe_refresh_layout);
        // onRefresh is called directly. After the spinner stops, both pages must load again from
        // the top.
        fragment.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        waitForRows(fragment, 5);
        waitForRows(fragment, 7);

        waitFor(() -> scrolledTo(list, 2));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ProjectDetailFragment detail = waitForFragment(home, ProjectDetailFragment.class);
        assertEquals("Drip Irrigation Monitor", ((TextView) detail.getView().findViewById(R.id.tv_project_name)).getText().toString());
        CardView selected = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.card_view);
        // Opening a row's detail greys that row as the selected one.
        assertEquals(home.getResources().getColor(R.color.light_grey), selected.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void loadMoreShowsItsLoaderAndEndsWhenTheServerHasNoMore() {
        // The test stops at the first page to watch the next one load.
        RecyclerView list = openFirstPage(3, "Vikram", "Jury");
        assertEquals(5, list.getAdapter().getItemCount());
        // The showcase shrinks to another year's two projects before the next page is asked for.
        backend.settings().addProperty("current_year", 2016);
        // While the test holds the backend's lock, scrolling to row 4 adds a sixth row showing the
        // loading bar.
        synchronized (backend) {
            waitFor(() -> scrolledTo(list, 4) && list.getAdapter().getItemCount() == 6 && scrolledTo(list, 5));
            assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.pbLoadingBar).getVisibility());
        }
        // The next page comes back empty after the year change, so the no_more_load toast appears
        // and the loading row goes, leaving five rows.
        waitFor(() -> home.getString(R.string.no_more_load).equals(ShadowToast.getTextOfLatestToast()));
        waitForAnswers();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshAfterPagingReplacesTheList() {
        RecyclerView list = open(3, "Vikram", "Jury");
        backend.settings().addProperty("current_year", 2016);
        // The refresh broadcast with selectedPosition -1 reloads the list, which then holds only
        // the two projects of the newly set year.
        home.sendBroadcast(new Intent(Constants.ACTION_REFRESH_EVALUATION).putExtra("selectedPosition", -1));
        waitForOnly(list, "Wind Lamp", "Clinic Queue Board");
    }

    /**
     * The broadcast that the filter screen's apply sends.
     */
    private void applyFilter(int categoryId, String categoryName, int subCategoryId, String subCategoryName) {
        // The extras carry a category id and name and a subcategory id and name.
        home.sendBroadcast(new Intent(Constants.ACTION_APPLY_FILTER).putExtra("categoryId", categoryId).putExtra("categoryName", categoryName)
                .putExtra("subCategoryId", subCategoryId).putExtra("subCategoryName", subCategoryName));
    }

    @Test
    public void pastYearsShowTheirRanking() {
        RecyclerView list = open(3, "Vikram", "Jury");
        // Choosing the archive category with 2016 shows that year's two projects. Their rows show
        // the ranking cup and hide the liked and evaluated marks.
        applyFilter(4, "Archive", 2016, "2016");
        waitForOnly(list, "Wind Lamp", "Clinic Queue Board");
        assertEquals(View.VISIBLE, visibility(list, 0, R.id.iv_ranking_cup));
        assertEquals(View.GONE, visibility(list, 0, R.id.iv_liked));
        assertEquals(View.GONE, visibility(list, 0, R.id.iv_evaluated));
    }

    private MenuItem search() {
        // The search item lives in the toolbar's menu. Expanding it opens its SearchView.
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        return item;
    }

    @Test
    public void searchSubmitsCancelsAndCollapses() {
        RecyclerView list = open(3, "Vikram", "Jury");
        MenuItem item = search();
        SearchView searchView = (SearchView) item.getActionView();
        // The true argument submits the query as well as setting it.
        searchView.setQuery("inhaler", true);
        waitForOnly(list, "Smart Inhaler");

        // The close button clears the search and brings back the full first page.
        searchView.findViewById(R.id.search_close_btn).performClick();
        waitForRows(fragment, 5);

        searchView.setQuery("nothing like this", true);
        // A query that matches nothing gives the no_match toast, and a project-code query finds
        // its one project.
        waitFor(() -> home.getString(R.string.no_match).equals(ShadowToast.getTextOfLatestToast()));
        searchView.setQuery("L007", true);
        waitForOnly(list, "Soil Moisture Spike");
        // Collapsing the search item reloads the full list.
        item.collapseActionView();
        waitForRows(fragment, 5);
    }

    @Test
    public void resumingWithSearchOpenKeepsOneReceiverAndCollapseStillReloads() {
        RecyclerView list = open(3, "Vikram", "Jury");
        search();
        // After two pause/resume rounds with search open, only one receiver for
        // ACTION_APPLY_FILTER may be registered.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(1, shadowOf(home.getApplication()).getReceiversForIntent(new Intent(Constants.ACTION_APPLY_FILTER)).size());

        MenuItem item = search();
        ((SearchView) item.getActionView()).setQuery("inhaler", true);
        waitForOnly(list, "Smart Inhaler");
        item.collapseActionView();
        waitForRows(fragment, 5);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at (1,1) make a tap through the view's own
        // touch handling rather than performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void filterByAreaThenClear() {
        RecyclerView list = open(3, "Vikram", "Jury");
        home.findViewById(R.id.iv_filter).performClick();
        FilterActivity filter = next(home, FilterActivity.class);
        // Apply with nothing chosen only shows the select_filter toast.
        filter.findViewById(R.id.tv_apply).performClick();
        assertEquals(filter.getString(R.string.select_filter), ShadowToast.getTextOfLatestToast());

        ExpandableListView groups = filter.findViewById(R.id.elv_category_list);
        // The three category groups must be laid out before they can be clicked.
        waitFor(() -> groups.getChildCount() == 3);
        // "All Projects" has no areas: opening it chooses it and greys its own row, which stays
        // grey when another group opens.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        // Opening group 1 shows seven rows: the three groups plus four areas.
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        waitFor(() -> groups.getChildCount() == 7);
        // The opened group 0 row keeps its grey background.
        assertEquals(filter.getResources().getColor(R.color.header_grey), ((ColorDrawable) groups.getChildAt(0).getBackground()).getColor());
        // Row 3 is the second area under group 1. Applying it finishes the filter screen.
        tap(groups.getChildAt(3));
        filter.findViewById(R.id.tv_apply).performClick();
        assertTrue(filter.isFinishing());

        waitForOnly(list, "Smart Inhaler", "Pulse Oximeter Band");
        View header = fragment.getView().findViewById(R.id.sorting_layout);
        assertEquals(View.VISIBLE, header.getVisibility());
        // The filtered list shows a header naming the filter as "Area - <area>".
        assertEquals("Filter result for \"Area - Healthcare\"", ((TextView) fragment.getView().findViewById(R.id.tv_year)).getText().toString());

        // Clear filter restores the full first page and hides the header.
        fragment.getView().findViewById(R.id.tv_clear_filter).performClick();
        waitForRows(fragment, 5);
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void searchWithinAFilterKeepsTheFilter() {
        RecyclerView list = open(3, "Vikram", "Jury");
        // The broadcast filters to one area.
        applyFilter(3, "Area", 1, "Energy");
        waitForOnly(list, "Solar Tracker", "Biogas Stove");
        SearchView searchView = (SearchView) search().getActionView();
        searchView.setQuery("stove", true);
        waitForOnly(list, "Biogas Stove");
        // Closing the search returns to the filtered list, not the whole showcase.
        searchView.findViewById(R.id.search_close_btn).performClick();
        waitForOnly(list, "Solar Tracker", "Biogas Stove");
    }

    @Test
    public void sponsorAdsRotateForTheAudience() {
        open(5, "Gita", "Audience");
        ImageView ad = fragment.getView().findViewById(R.id.iv_sponsor_ad);
        waitFor(() -> ad.getDrawable() != null);
        Drawable first = ad.getDrawable();
        // A different drawable means the ad has rotated.
        waitFor(() -> ad.getDrawable() != null && ad.getDrawable() != first);

        // An ad that arrives after the screen stopped is shown, but starts no further cycle.
        Drawable second = ad.getDrawable();
        // One ad request is started by hand, and then the screen stops.
        fragment.new SponsorAdTimerTask().run();
        controller.pause().stop();
        waitForAnswers();
        // The ad that arrives after the stop is still shown.
        waitFor(() -> ad.getDrawable() != null && ad.getDrawable() != second);
        Drawable last = ad.getDrawable();
        // The test waits four seconds of real time while the looper idles. The ad must stay the
        // same, so no new rotation was scheduled.
        long end = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(ad.getDrawable() == last);
    }
}
