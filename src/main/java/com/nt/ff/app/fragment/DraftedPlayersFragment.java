/*
 * Shows the players already drafted, read from the static DraftingPlayerActivity.draftedPlayers
 * list, as rows in a ListView. onCreateView hides the soft keyboard, inflates the layout and, when
 * there is no network, only shows a MessageDialog. Otherwise it stores the ListView in the static
 * cardList and shows either the header row with the list or a no-data text, depending on the list
 * size. The adapter reads the shared list on every call rather than holding a copy, and
 * onDestroyView clears cardList only while it still points at this fragment's own list.
 */
package com.nt.ff.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class DraftedPlayersFragment extends Fragment {

    /**
     * Static. Every onCreateView overwrites it with the newest ListView; it is cleared when
     * that view is destroyed.
     */
    public static ListView cardList;

    /**
     * The argument is stored under "title"; onCreateView does not read it.
     */
    public static Fragment newInstance(String position) {
        DraftedPlayersFragment f = new DraftedPlayersFragment();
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
        // Any exception from finding the focused view or hiding the keyboard is swallowed, so a
        // keyboard problem never stops the view from being built.
        try {
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                imm.hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }

        final View rootView = inflater.inflate(
                R.layout.fragment_bidding_drafted_player, container, false);
        // With no network, the dialog's confirm does nothing, cardList is not assigned in this
        // call, and the returned view keeps the visibilities its layout defines.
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

            cardList = (ListView) rootView.findViewById(R.id.bidding_drafted_player_cardList);
            // The listener calls the list's grandparent, so the layout must keep the scrolling
            // container two levels above the list. Returning false leaves the event to the
            // ListView's own scrolling and clicks.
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
            // An empty list hides the header row and shows the no-data text instead.
            if (DraftingPlayerActivity.draftedPlayers.size() == 0) {
                horizontalRow.setVisibility(View.GONE);
                tvNoDataFound.setVisibility(View.VISIBLE);
            } else {
                tvNoDataFound.setVisibility(View.GONE);
                horizontalRow.setVisibility(View.VISIBLE);
                // Only exceptions thrown while building or setting the adapter are caught here;
                // row binding happens later, outside this block. On failure the screen falls back
                // to the no-data text.
                try {
                    cardList.setAdapter(new DraftedPlayersAdapter(getActivity()));
                } catch (Exception e) {
                    Log.e("Exception", "in adapter == "+e.toString());
                    horizontalRow.setVisibility(View.GONE);
                    tvNoDataFound.setVisibility(View.VISIBLE);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        View rootView = getView();
        // cardList is shared by all instances, and a newer instance may already have replaced it.
        // Comparing it with this view's own list keeps this fragment from clearing a list that
        // belongs to another view.
        if (rootView != null && cardList == rootView.findViewById(R.id.bidding_drafted_player_cardList)) {
            cardList = null;
        }
        super.onDestroyView();
    }

    /**
     * Holds no data of its own: count, rows and items all come from
     * DraftingPlayerActivity.draftedPlayers at the moment the ListView asks.
     */
    private static class DraftedPlayersAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public DraftedPlayersAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return DraftingPlayerActivity.draftedPlayers.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DraftedPlayerHolder holder;

            // Each row layout is inflated once and its TextViews are cached in a holder stored as
            // the view's tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_bidding_drafted_player, parent, false);

                holder = new DraftedPlayerHolder();

                holder.nameView = (TextView) convertView.findViewById(R.id.tvDraftedPlayerName);
                holder.countryView = (TextView) convertView.findViewById(R.id.tvDraftedPlayerCountry);
                holder.positionView = (TextView) convertView.findViewById(R.id.tvDraftedPlayerPosition);
                holder.amountView = (TextView) convertView.findViewById(R.id.tvDraftedPlayerAmount);
                holder.ownBuyView = (TextView) convertView.findViewById(R.id.tvDraftedPlayerOwnBuy);
                convertView.setTag(holder);

            } else {
                holder = (DraftedPlayerHolder) convertView.getTag();
            }

            // If position is past the end of the shared list, the exception is printed and the row
            // keeps whatever text its recycled view already had.
            try {
                // formatInitialName uppercases the first letter and joins it to the text after the
                // first space, so "john smith" is shown as "J smith".
                holder.nameView.setText(PlayerTextUtils.formatInitialName(DraftingPlayerActivity.draftedPlayers.get(position).getPlayerName().trim()));
                holder.countryView.setText(DraftingPlayerActivity.draftedPlayers.get(position).getPlayer_country_id());
                holder.positionView.setText(PlayerTextUtils.abbreviatePosition(DraftingPlayerActivity.draftedPlayers.get(position).getPlayerPosition().trim()));

                holder.amountView.setText(DraftingPlayerActivity.draftedPlayers.get(position).getPlayerAmount().trim());
                holder.ownBuyView.setText(DraftingPlayerActivity.draftedPlayers.get(position).getPlayerOwnBuy().trim());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return convertView;
        }


        class DraftedPlayerHolder {
            TextView nameView;
            TextView countryView;
            TextView positionView;

            TextView amountView;
            TextView ownBuyView;

        }

        @Override
        public Object getItem(int position) {
            // Unlike getView, this lookup is not guarded against a position past the list's end.
            return DraftingPlayerActivity.draftedPlayers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable when the list's order
            // changes.
            return position;
        }
    }
}
