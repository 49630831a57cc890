/*
 * Lists the upcoming players from the static DraftingPlayerActivity.nextPlayers, skipping its
 * first entry. onCreateView hides the keyboard, inflates the layout, shows a MessageDialog when
 * offline, and otherwise stores the ListView in the static cardList. It then picks between the
 * list and a no-data text by list size. The adapter maps row position p to list index p + 1 in
 * getCount, getView and getItem, so those three must keep the same offset.
 */
package com.nt.ff.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nt.ff.app.DraftingPlayerActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.PlayerTextUtils;

public class NextPlayersFragment extends Fragment {

    /**
     * Set by every onCreateView and set to null by any instance's onDestroyView, even if a newer
     * instance has replaced it in the meantime.
     */
    public static ListView cardList;

    /**
     * The argument is stored under "title"; onCreateView does not read it.
     */
    public static Fragment newInstance(String position) {
        NextPlayersFragment f = new NextPlayersFragment();
        Bundle b = new Bundle();
        b.putString("title", position);

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Hide the Keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Any exception from finding the focused view or hiding the keyboard is swallowed so view
        // creation continues.
        try {
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }

        final View rootView = inflater.inflate(
                R.layout.fragment_bidding_next_player, container, false);
        // With no network, only the dialog is shown; cardList is not assigned and the layout keeps
        // its default visibilities.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            new MessageDialog(getActivity(),
                    R.string.no_internet,
                    new MessageDialog.Callback() {

                        @Override
                        public void onConfirm() {

                        }
                    });
        } else {
            final RelativeLayout horizontalRow = (RelativeLayout) rootView.findViewById(R.id.horizontalRow);
            final TextView tvNoDataFound = (TextView) rootView.findViewById(R.id.tvNoDataFound);

            cardList = (ListView) rootView.findViewById(R.id.bidding_next_player_cardList);
            // The listener calls the list's grandparent, so the scrolling container must stay two
            // levels above the list. Returning false lets the ListView still handle the touch.
            cardList.setOnTouchListener(new View.OnTouchListener() {
                // Setting on Touch Listener for handling the touch inside
                // ScrollView
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of
                    // child view
                    v.getParent().getParent()
                            .requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            // Size 0 or 1 (only the player now up) leaves no next players: the no-data text shows.
            if (DraftingPlayerActivity.nextPlayers.size() <= 1) {
                horizontalRow.setVisibility(View.GONE);
                tvNoDataFound.setVisibility(View.VISIBLE);
            } else {
                tvNoDataFound.setVisibility(View.GONE);
                horizontalRow.setVisibility(View.VISIBLE);
                cardList.setAdapter(new NextPlayersAdapter(getActivity()));
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the shared static without checking which view it belongs to.
        super.onDestroyView();
        cardList = null;
    }


    /**
     * Reads DraftingPlayerActivity.nextPlayers live on every call and holds no copy of it.
     */
    public static class NextPlayersAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public NextPlayersAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * With 4 entries the count is 3, and rows 0 to 2 show entries 1 to 3. onCreateView sets
         * this adapter only when the list has at least two entries, so the count there is at least
         * one.
         */
        @Override
        public int getCount() {
            // The first entry is skipped
            return DraftingPlayerActivity.nextPlayers.size() - 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NextPlayerHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_bidding_next_player, parent, false);

                holder = new NextPlayerHolder();

                holder.titleView = (TextView) convertView.findViewById(R.id.tvNextPlayerTitle);
                holder.countryView = (TextView) convertView.findViewById(R.id.tvNextPlayerCountry);
                holder.positionView = (TextView) convertView.findViewById(R.id.tvNextPlayerPosition);
                holder.averageView = (TextView) convertView.findViewById(R.id.tvNextPlayerAverage);

                convertView.setTag(holder);

            } else {
                holder = (NextPlayerHolder) convertView.getTag();
            }

            try {
                // The +1 skips entry 0 of the list. formatInitialName turns "john smith" into "J
                // smith".
                holder.titleView.setText(PlayerTextUtils.formatInitialName(DraftingPlayerActivity.nextPlayers.get(position + 1).getPlayer_name().trim()));
                holder.countryView.setText(DraftingPlayerActivity.nextPlayers.get(position + 1).getPlayer_country_id());
                holder.positionView.setText(PlayerTextUtils.abbreviatePosition(DraftingPlayerActivity.nextPlayers.get(position + 1).getPlayer_position().trim()));
                // The average field is hidden on every row, including recycled ones.
                holder.averageView.setVisibility(View.GONE);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return convertView;
        }


        class NextPlayerHolder {
            private TextView titleView;
            private TextView countryView;
            private TextView positionView;

            private TextView averageView;
        }

        /**
         * Returns nextPlayers.get(position + 1), the same +1 offset used in getView.
         */
        @Override
        public Object getItem(int position) {
            return DraftingPlayerActivity.nextPlayers.get(position + 1);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the id, which does not include the +1 offset used for the list
            // index.
            return position;
        }
    }
}
