/*
 * Opens the trust tab (active = 1) and the product list screen on its own under Robolectric,
 * asserting how many items their views hold and which product ids their clicks pass on. Rows and
 * cards are clicked through the views the adapters and layout build. Each click is checked through
 * the next intent the activity started.
 */
package com.p5w.net.wealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.p5w.net.wealth.adapter.MyAdGallery;
import com.p5w.net.wealth.ui.ProductDetailActivity;
import com.p5w.net.wealth.ui.ProductListActivity;
import com.p5w.net.wealth.ui.TabEssenceActivity;

import org.junit.Test;

public class TrustTabTest extends AppTestBase {

    @Test
    public void trustTabShowsHotProductsBannerAndListAndOpensDetails() {
        // active = 1 is the same extra the bond tab's second action-bar button sends.
        TabEssenceActivity trust = open(TabEssenceActivity.class, new Intent().putExtra("active", 1));
        assertEquals("信托", ((TextView) trust.findViewById(R.id.header_title)).getText().toString());

        RecyclerView cards = (RecyclerView) trust.findViewById(R.id.id_recyclerview_horizontal);
        assertEquals(2, cards.getAdapter().getItemCount());
        ViewPager pager = (ViewPager) trust.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(4, ((MyAdGallery) trust.findViewById(R.id.adgallery)).getCount());
        ListView list = (ListView) trust.findViewById(R.id.frame_listview_product);
        assertEquals(3, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        // The row the adapter builds for position 0 is clicked with id 0. It must start
        // ProductDetailActivity for product 201, not the ProductDetailActivity2 that the bond list
        // opens.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(trust).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("productId"));

        // measure(0, 0) asks for an unspecified size, and the 1000 by 300 layout lets the
        // horizontal RecyclerView create its card views. Before layout it has no children, so
        // child 1 would not exist.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 300);
        cards.getChildAt(1).performClick();
        assertEquals("202", shadowOf(trust).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void productListOpenedOnItsOwnFillsItsList() {
        ProductListActivity products = open(ProductListActivity.class, new Intent());
        ListView list = (ListView) products.findViewById(R.id.frame_listview_product);
        assertEquals(3, list.getAdapter().getCount());
    }
}
