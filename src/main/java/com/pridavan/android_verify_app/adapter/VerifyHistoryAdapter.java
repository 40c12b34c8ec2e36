/*
 * List adapter that shows each ticket consumption record as a history row with adult counts, child
 * counts for the "oneday" and "line" categories, and a reprint button. Rows are recycled: a
 * ViewHolder kept in the view's tag caches the looked-up child views. Each bind rewrites the text,
 * the visibility and the click listener for the current position. Reprinting asks for confirmation
 * only when the application's print switch is on, then passes the record to an inline
 * PrinterSample that runs the print job.
 */
package com.pridavan.android_verify_app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridavan.android_verify_app.AppContext;
import com.pridavan.android_verify_app.R;
import com.pridavan.android_verify_app.bean.GdsConsume;
import com.pridavan.android_verify_app.printer.PrinterSample;

import java.util.List;

public class VerifyHistoryAdapter extends BaseAdapter {

    /**
     * The list is stored as passed, not copied, and is read on every call.
     */
    private List<GdsConsume> consumes;
    /**
     * Must be an activity context, because it inflates rows and builds the AlertDialog, and its
     * application context must be an AppContext.
     */
    private Context activityContext;

    public VerifyHistoryAdapter(List<GdsConsume> consumes, Context activityContext) {
        this.consumes = consumes;
        this.activityContext = activityContext;
    }

    @Override
    public int getCount() {
        return consumes.size();
    }

    @Override
    public Object getItem(int position) {
        return consumes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the row is inflated and its children
        // are looked up once and cached in the holder.
        if (view == null) {
            view = LayoutInflater.from(activityContext).inflate(R.layout.verify_history_item, null);
            holder = new ViewHolder();

            holder.strName = view.findViewById(R.id.verify_title);
            holder.cardno = view.findViewById(R.id.verify_code);
            holder.verifyTime = view.findViewById(R.id.verify_time);
            holder.rePrint = view.findViewById(R.id.verify_record_reprint);
            holder.notSpend = view.findViewById(R.id.verify_not);
            holder.hasSpend = view.findViewById(R.id.verify_had);
            holder.returnSpend = view.findViewById(R.id.verify_return);
            holder.checked = view.findViewById(R.id.verify_checked);

            holder.notChildSpend = view.findViewById(R.id.child_verify_not);
            holder.hasChildSpend = view.findViewById(R.id.child_verify_had);
            holder.returnChildSpend = view.findViewById(R.id.child_verify_return);
            holder.checkedChild = view.findViewById(R.id.child_verify_checked);
            holder.tvAdult = view.findViewById(R.id.tv_adult);
            holder.childContent = view.findViewById(R.id.ll_child_content);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is replaced on every bind; otherwise a recycled button would keep the
        // listener, and so the position, of the row it showed before.
        holder.rePrint.setOnClickListener(new View.OnClickListener() {  //重复打印
            @Override
            public void onClick(View v) {
                AppContext mContext = (AppContext)activityContext.getApplicationContext();
                // With printing switched off, no dialog appears, only a toast.
                if (mContext.isPrintOn()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                    builder.setTitle("打印提示");
                    builder.setMessage("确定要重复打印电子票消费信息？");
                    builder.setPositiveButton("打印", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both callbacks are empty, so device crashes and the printer's
                            // success or error text are not shown to the user.
                            PrinterSample printerSample = new PrinterSample(activityContext, consumes.get(position)) {
                                @Override
                                protected void onDeviceServiceCrash() {

                                }

                                @Override
                                protected void displayPrinterInfo(String msg) {

                                }
                            };
                            printerSample.startPrint();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else{
                    Toast.makeText(activityContext, "你还没开启打印功能哦", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The record is also kept as the button's tag, but the listener reads the record from the
        // list by its captured position.
        holder.rePrint.setTag(consumes.get(position));
        holder.strName.setText(consumes.get(position).getProductName());
        holder.cardno.setText(consumes.get(position).getNum());
        // Drops the first ten characters of the time string. For a value shaped like yyyy-MM-dd
        // HH:mm:ss this leaves the space and the time part, and a string shorter than ten
        // characters would throw.
        holder.verifyTime.setText(consumes.get(position).getTime().substring(10));
        holder.notSpend.setText(consumes.get(position).getAdultTicket().getInited());
        holder.hasSpend.setText(consumes.get(position).getAdultTicket().getConsumeQuantity());
        holder.returnSpend.setText(consumes.get(position).getAdultTicket().getReturnQuantity());
        holder.checked.setText(consumes.get(position).getAdultTicket().getCheckQuantity());

        // Only these two categories carry child counts, and the category code must be non-null for
        // equals to be called on it.
        if (consumes.get(position).getCategoryCode().equals("oneday") || consumes.get(position).getCategoryCode().equals("line")){
            holder.tvAdult.setVisibility(View.VISIBLE);
            holder.childContent.setVisibility(View.VISIBLE);
            holder.notChildSpend.setText(consumes.get(position).getChildTicket().getChildInited());
            holder.hasChildSpend.setText(consumes.get(position).getChildTicket().getChildConsumeQuantity());
            holder.returnChildSpend.setText(consumes.get(position).getChildTicket().getChildReturnQuantity());
            holder.checkedChild.setText(consumes.get(position).getChildTicket().getCheckChildQuantity());
        }else{
            // Hiding the section here matters because a recycled row may still show the child
            // section from an earlier record.
            holder.tvAdult.setVisibility(View.GONE);
            holder.childContent.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHolder {
        public TextView strName;
        public TextView cardno;
        public TextView verifyTime;
        public TextView notSpend;
        public TextView hasSpend;
        public TextView returnSpend;
        public TextView checked;
        public TextView notChildSpend;
        public TextView hasChildSpend;
        public TextView returnChildSpend;
        public TextView checkedChild;
        public TextView tvAdult;
        public LinearLayout childContent;
        public Button rePrint;
    }
}
