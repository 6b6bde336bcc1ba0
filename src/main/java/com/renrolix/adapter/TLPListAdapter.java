/*
 * Lists TLP enrollment entries with program, slab, target, achievement and remaining amounts, and
 * lets the user enrol or record why they declined. Enrolling goes through a yes/no dialog. Yes
 * passes enrolled status 1 to DatabaseQueryUtil and clears any reason. No opens a reason picker
 * whose choice is passed to DatabaseQueryUtil and shown on the row. Reasons are loaded from the
 * database when the adapter is built, and their display labels sit in reasonListArray at the same
 * indexes as in reasonList.
 */
package com.renrolix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.Reason;
import com.renrolix.entities.TLPEnrollment;

import java.util.ArrayList;
import java.util.Objects;

public class TLPListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<TLPEnrollment> list;
    /**
     * Reason last chosen in the picker, for whichever row it was opened from.
     */
    private Reason selectedReasonForNoTLPEnrollment = new Reason();
    private final ArrayList<Reason> reasonList;
    /**
     * Display labels in reasonList's order, so one index names the same reason in both.
     */
    private CharSequence[] reasonListArray;
    public TLPListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        reasonList = DatabaseQueryUtil.getReasonListForNoTLPEnrolment(context);
        reasonListArray = new CharSequence[reasonList.size()];
        // A Bangla description is used unless it is null, empty or the literal text "null";
        // otherwise the plain description is shown.
        for (int i = 0; i < reasonList.size(); i++) {
            if(reasonList.get(i).descBangla != null && !Objects.equals(reasonList.get(i).descBangla, "")&& !Objects.equals(reasonList.get(i).descBangla, "null"))
                reasonListArray[i] = reasonList.get(i).descBangla;
            else
                reasonListArray[i] = reasonList.get(i).description;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TLPEnrollment getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(TLPEnrollment item) {
        list.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(TLPEnrollment item) {
        list.remove(item);
        notifyDataSetChanged();
    }

    public static class ViewHolder{

        public TextView programNameTxtView;
        public TextView slabNameTxtView;
        public TextView achvmnt;
        public TextView target;
        public TextView remaining;
        public TextView reason;
        public Button enrolBtn;
        public Button undoEnrolBtn;


    }


    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are reused: a new view and holder are made only when no view is passed; otherwise
        // the holder comes back from the view's tag.
        if (vi == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.tlp_list_view_item, null);
            holder = new ViewHolder();
            holder.programNameTxtView = vi.findViewById(R.id.programNameTxtView);
            holder.slabNameTxtView = vi.findViewById(R.id.slabNameTxtView);
            holder.target = vi.findViewById(R.id.target);
            holder.achvmnt = vi.findViewById(R.id.achvmnt);
            holder.remaining = vi.findViewById(R.id.remaining);
            holder.reason = vi.findViewById(R.id.reasonTV);
            holder.enrolBtn = vi.findViewById(R.id.enrolBtn);
            holder.undoEnrolBtn = vi.findViewById(R.id.undoEnrolBtn);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // The reason label shows the refusal reason picked for this row, if any.
        Reason pickedReason = list.get(position).selectedReason;
        holder.reason.setVisibility(pickedReason == null ? View.GONE : View.VISIBLE);
        // The label text is looked up by the picked reason's index in reasonList.
        holder.reason.setText(pickedReason == null ? "" : "Reason: " + reasonListArray[reasonList.indexOf(pickedReason)]);
        // recycled rows may carry the other button hidden, so both visibilities are set
        if(list.get(position).isTLPEnrolled == 0) {
            holder.undoEnrolBtn.setVisibility(View.GONE);
            holder.enrolBtn.setVisibility(View.VISIBLE);
        } else {
            holder.enrolBtn.setVisibility(View.GONE);
            holder.undoEnrolBtn.setVisibility(View.VISIBLE);
        }
        holder.programNameTxtView.setText("TLP Name : " + list.get(position).programName);
        holder.slabNameTxtView.setText("Slab Name : " + list.get(position).slabName);
        holder.achvmnt.setText(String.format("Ach : %s", (int) list.get(position).achievement));
        holder.target.setText(String.format("Trg : %s", (int) list.get(position).target));
        // Figures are cast to int before formatting, which truncates fractions; for example target
        // 50 and achievement 32 show "Rem : 18".
        holder.remaining.setText(String.format("Rem : %s", (int) (list.get(position).target - list.get(position).achievement)));

        // The listener is set again on every bind, so a reused row acts on the entry now at this
        // position.
        holder.enrolBtn.setOnClickListener(v -> {
            tlpEnrolmentAction(list.get(position), holder.reason);
        });

        return vi;
    }


    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Asks for confirmation. Yes passes status 1 for the entry's outlet, TLP and slab to
     * DatabaseQueryUtil, marks the entry enrolled, clears its reason and refreshes the list so the
     * row swaps to the undo button. No opens the reason picker instead.
     */
    public void tlpEnrolmentAction(TLPEnrollment tlpEnrollment, TextView reasonTV) {
        AlertDialog.Builder confirmCheckoutDialog = new AlertDialog.Builder(context);
        confirmCheckoutDialog.setTitle(R.string.tlp_enrollment);
        confirmCheckoutDialog.setMessage(R.string.prompt_tlp_enrollment);
        confirmCheckoutDialog.setPositiveButton(R.string.yes, (dialog, whichButton) -> {
            dialog.cancel();
            reasonTV.setVisibility(View.GONE);
            DatabaseQueryUtil.UpdateOutletWiseTLPEnrollmentStatus(context, tlpEnrollment.outletID, tlpEnrollment.tlpID, tlpEnrollment.slabID, 1);
            tlpEnrollment.isTLPEnrolled = 1;
            tlpEnrollment.selectedReason = null;
            notifyDataSetChanged();
        }).setNegativeButton(R.string.no, (dialog, whichButton) -> {
            dialog.cancel();
            showNoTLPEnrollmentReason(tlpEnrollment, reasonTV);

        });
        confirmCheckoutDialog.show();
    }

    private void showNoTLPEnrollmentReason(TLPEnrollment tlpEnrollment, TextView reasonTV) {

        // The labels are rebuilt from reasonList with the same Bangla-or-plain rule as the
        // constructor before the dialog shows them.
        reasonListArray = new CharSequence[reasonList.size()];
        for (int i = 0; i < reasonList.size(); i++) {
            if(reasonList.get(i).descBangla != null && !Objects.equals(reasonList.get(i).descBangla, "")&& !Objects.equals(reasonList.get(i).descBangla, "null"))
                reasonListArray[i] = reasonList.get(i).descBangla;
            else
                reasonListArray[i] = reasonList.get(i).description;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_reason);
        builder.setItems(reasonListArray, (dialog, item) -> {

            // The chosen reason is kept on the entry for later binds and passed to
            // DatabaseQueryUtil with the outlet id and reason id; the row's label is set directly
            // instead of through a list refresh.
            selectedReasonForNoTLPEnrollment = reasonList.get(item);
            tlpEnrollment.selectedReason = selectedReasonForNoTLPEnrollment;
            DatabaseQueryUtil.UpdateNoTLPEnrollmentReason(context, tlpEnrollment.outletID, selectedReasonForNoTLPEnrollment.reasonId);
            reasonTV.setVisibility(View.VISIBLE);
            if(selectedReasonForNoTLPEnrollment.descBangla != null && !Objects.equals(selectedReasonForNoTLPEnrollment.descBangla, "")&& !Objects.equals(selectedReasonForNoTLPEnrollment.descBangla, "null"))
                reasonTV.setText("Reason: " + selectedReasonForNoTLPEnrollment.descBangla);
            else
                reasonTV.setText("Reason: " + selectedReasonForNoTLPEnrollment.description);
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
