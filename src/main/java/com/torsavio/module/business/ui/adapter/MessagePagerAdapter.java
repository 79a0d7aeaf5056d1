/*
 * Supplies BillListFragment pages and their tab titles to a FragmentPagerAdapter; setData replaces
 * both and refreshes the pager.
 */
package com.torsavio.module.business.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bralevex.library.login.bill.BillListFragment;

import java.util.ArrayList;
import java.util.List;

public class MessagePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

  List<BillListFragment> fragments = new ArrayList<>();

  String[] titles;

  public MessagePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * Copies the fragment elements into its own list but keeps the titles array itself; titles stays
   * null until this runs.
   */
  public void setData(List<BillListFragment> fragments, String[] titles) {
    this.fragments.clear();
    this.fragments.addAll(fragments);
    this.titles = titles;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    // The page count follows the fragments alone, so with two titles, position 2 falls through to
    // an empty title.
    if (titles.length > position) {
      return titles[position];
    }
    return "";
  }
}
