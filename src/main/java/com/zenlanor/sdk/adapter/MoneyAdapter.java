/*
 * Binds an array of integer amounts to list cells. Each cell shows the amount with a suffix chosen
 * by `unit`. Unless `unit` is 1, it also shows a coin count that `PayModeManager.calculateCoins`
 * derives from the pay type and the amount. One position can be marked selected and is styled
 * differently. `setMoneys` and `setSelectedPosition` only store values and do not redraw anything,
 * so the caller must trigger a refresh.
 */
package com.zenlanor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.pay.PayModeManager;
import com.zenlanor.sdk.base.SdkListAdapter;
import com.zenlanor.sdk.util.ResourceIds;

public class MoneyAdapter extends SdkListAdapter {

    private LayoutInflater inflater;
    /**
     * Amounts in display order. When null, `getCount` reports zero rows.
     */
    private int[] moneys;
    /**
     * -1 means no cell is selected, since no row position equals it.
     */
    private int selectedPosition = -1;
    /**
     * 1 picks the suffix-only display with the coin tip hidden. Any other value shows the other
     * suffix plus the coin count.
     */
    private int unit = 0;
    private int payType;

    public MoneyAdapter(Context context, int[] moneys, int unit, int payType) {
        super(context);
        this.moneys = moneys;
        this.unit = unit;
        this.payType = payType;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setMoneys(int[] moneys) {
        this.moneys = moneys;
    }

    @Override
    public int getCount() {
        return moneys != null ? moneys.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return formatMoney(position);
    }

    /**
     * Gives the raw amount as decimal text with no suffix, so 50 gives "50". A position outside
     * the array throws.
     */
    public String formatMoney(int position) {
        return String.valueOf(moneys[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell is inflated only when no recycled view is passed in. Otherwise the holder
        // stored in its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds.Layout.cyCardMoneyCell, null);
            holder = new ViewHolder();
            holder.moneyText = (TextView) convertView
                    .findViewById(ResourceIds.Id.cyCardMoneyTv);
            holder.coinText = (TextView) convertView
                    .findViewById(ResourceIds.Id.cyCardMoneyTvTips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the text and the tip's visibility, because a recycled cell keeps
        // whatever the previous row left.
        if (unit == 1) {
            holder.moneyText.setText(String.valueOf(moneys[position]) + "c币");
            holder.coinText.setText("");
            holder.coinText.setVisibility(View.GONE);
        } else {
            holder.moneyText.setText(String.valueOf(moneys[position]) + "元");
            int coinNum = PayModeManager.calculateCoins(payType, moneys[position]);
            holder.coinText.setText(String.valueOf(coinNum));
            // The tip stays hidden when the computed count is zero or negative.
            if (coinNum > 0) {
                holder.coinText.setVisibility(View.VISIBLE);
            } else {
                holder.coinText.setVisibility(View.GONE);
            }
        }

        // Both branches reset color, bold and background, so a recycled cell that was once
        // selected does not keep that look.
        if (position == selectedPosition) {
            holder.moneyText.setTextColor(context.getResources().getColor(
                    ResourceIds.Color.cyCommonWhite));
            holder.moneyText.getPaint().setFakeBoldText(true);
            holder.moneyText.setBackgroundResource(ResourceIds.Drawable.cyMoneyGridItemSelectedBg);
        } else {
            holder.moneyText.setTextColor(context.getResources().getColor(
                    ResourceIds.Color.cyCommonGrayLighter));
            holder.moneyText.getPaint().setFakeBoldText(false);
            holder.moneyText.setBackgroundResource(ResourceIds.Drawable.cyButtonBorderGray);
        }

        return convertView;

    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    class ViewHolder {
        TextView moneyText;
        TextView coinText;
    }

}
