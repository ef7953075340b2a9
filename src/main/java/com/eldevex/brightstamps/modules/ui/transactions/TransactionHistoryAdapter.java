/*
 * Shows a paged transaction history as one flat RecyclerView list of ListItem rows: a section row
 * for each new calendar day, one row per transaction, and progress or error rows at the end.
 * setTransactions appends each page, grouping by day through the lastDateKey it keeps between
 * pages, and notifies the exact inserted ranges. showProgress, removeProgress and onMessage switch
 * the rows at the end between loading and error states, and the error row's retry button turns
 * back into a progress row and asks the LoadMoreListener for more. Binding picks an icon, a plural
 * title and a signed, coloured amount for each transaction.
 */
package com.eldevex.brightstamps.modules.ui.transactions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.component.error.MessageErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.view.CircularProgressView;
import com.eldevex.brightstamps.modules.util.DateFormatter;
import com.eldevex.brightstamps.sdk.data.model.domain.Transaction;
import com.eldevex.brightstamps.sdk.data.model.domain.TransactionType;
import com.eldevex.framework.ui.view.fontTypeface.TypefaceButton;
import com.eldevex.framework.ui.view.fontTypeface.TypefaceTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Adapter for the transaction history list
 */
public class TransactionHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        MessageErrorComponent.MessageCallback {

    private final Context context;
    /**
     * Flat list behind every position, grown by appending at the end.
     */
    private List<ListItem> items;
    private LoadMoreListener loadMoreListener;
    /**
     * Day key of the last transaction appended. It starts at 0, which no real date produces, so
     * the first transaction ever added always opens a section.
     */
    private int lastDateKey;

    /**
     * Starts empty and loads the first page through the same path as later pages.
     */
    public TransactionHistoryAdapter(Context context, List<Transaction> transactions) {
        this.context = context;

        items = new ArrayList<ListItem>();

        setTransactions(transactions);
    }

    /**
     * Appends rather than replaces: existing rows stay, and the new page is grouped against the
     * day of the last transaction already added. Any progress row is removed first, so a page
     * loaded after showProgress takes the place of the loading indicator, and a null or empty page
     * only removes that indicator.
     */
    public void setTransactions(List<Transaction> transactions) {
        removeProgress();
        if (transactions == null || transactions.size() == 0) {
            // the removal of the progress row is notified by removeProgress()
        } else {
            for (Transaction transaction : transactions) {
                Date createdOn = transaction.getCreatedOn();
                Calendar createDate = new GregorianCalendar();
                // The formatter's time zone is used so that day boundaries match the dates shown
                // in the section labels.
                createDate.setTimeZone(DateFormatter.getTimeZone());
                createDate.setTime(createdOn);

                // Day of year is at most 366, so multiplying the year by 1000 gives each day its
                // own key; day 45 of year Y gives Y*1000+45, and the next day's key is one higher.
                int dateKey = createDate.get(Calendar.YEAR) * 1000 + createDate.get(Calendar.DAY_OF_YEAR);

                // Only the previous key is compared, so a day that appears again after a different
                // day gets a second section row.
                if (dateKey != lastDateKey) {
                    String dateLabel = DateFormatter.createDateFormat(context.getString(R.string.transactionHistory_dateFormat))
                            .format(createdOn);
                    SectionItem item = new SectionItem(dateKey, dateLabel);
                    items.add(item);
                    lastDateKey = dateKey;
                    TransactionItem transactionItem = new TransactionItem(transaction);
                    items.add(transactionItem);
                    // The section and its first transaction were added together, so the notified
                    // range starts two rows before the end.
                    notifyItemRangeInserted(items.size() - 2, 2);
                } else {
                    TransactionItem transactionItem = new TransactionItem(transaction);
                    items.add(transactionItem);
                    notifyItemInserted(items.size() - 1);
                }
            }
        }
    }

    /**
     * The view types come from getItemViewType: 0 is a section, 2 progress and 3 error, and type 1
     * goes to the default transaction layout. Java still matches 2 and 3 to their own cases even
     * though default comes before them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (type) {
            case 0:
                v = inflater.inflate(R.layout.transaction_history_section, parent, false);
                holder = new DateHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.transaction_history_transaction, parent, false);
                holder = new TransactionHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.transaction_history_progress, parent, false);
                holder = new ProgressHolder(v);
                break;
            case 3:
                v = inflater.inflate(R.layout.transaction_history_error, parent, false);
                holder = new ErrorHolder(v);
                break;

        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // These numbers must match the cases in onCreateViewHolder; ERROR and any other kind map
        // to 3.
        ListItem item = items.get(position);
        int type;

        switch (item.getType()) {
            case SECTION:
                type = 0;
                break;
            case TRANSACTION:
                type = 1;
                break;
            case PROGRESS:
                type = 2;
                break;
            case ERROR:
                type = 3;
                break;
            default:
                type = 3;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each holder class belongs to one view type, so casting items.get(position) to the
        // matching item class follows from getItemViewType.
        if (holder instanceof DateHolder) {
            DateHolder sectionHolder = (DateHolder) holder;
            SectionItem item = (SectionItem) items.get(position);
            sectionHolder.dateView.setText(item.getLabel());
        } else if (holder instanceof TransactionHolder) {
            TransactionHolder transactionHolder = (TransactionHolder) holder;
            TransactionItem item = (TransactionItem) items.get(position);

            // The icon and the title depend on the transaction type, and for TRANSFER the title
            // also depends on the sign of the mutation.
            int icon = getTransactionIcon(item.getTransaction().getTransactionType());
            transactionHolder.iconView.setImageResource(icon);

            int lastTransactionLabel = getLastTransactionLabel(
                    item.getTransaction().getTransactionType(),
                    item.getTransaction().getMutation());

            // The plural form is chosen with the signed mutation as the quantity.
            CharSequence label = context.getResources().getQuantityString(lastTransactionLabel,
                    item.getTransaction().getMutation());
            transactionHolder.titleView.setText(label);

            String amountLabel;
            int mutation = item.getTransaction().getMutation();
            // Negative mutations show their absolute value with the deduct plural, while zero and
            // positive values use the add plural. A mutation of -3 formats the deduct plural for 3
            // with 3, and a mutation of 5 formats the add plural for 5 with the string 5.
            if (mutation < 0) {
                int absMutation = Math.abs(mutation);
                amountLabel = String.format(context.getResources().getQuantityString(
                        R.plurals.transactionHistory_label_amount_deduct, absMutation), absMutation);
            } else {
                amountLabel = String.format(context.getResources().getQuantityString(
                        R.plurals.transactionHistory_label_amount_add,
                        item.getTransaction().getMutation()),
                        item.getTransaction().getMutation().toString());
            }
            transactionHolder.amountView.setText(amountLabel);

            int amountColor;
            // Deductions use the main text colour; additions, including zero, use the brand
            // colour.
            if (mutation < 0) {
                amountColor = context.getResources().getColor(R.color.mainText);
            } else {
                amountColor = context.getResources().getColor(R.color.mainBrand);
            }
            transactionHolder.amountView.setTextColor(amountColor);

            // the first transaction of a day has no divider
            if (items.get(position - 1).getType() == ItemType.SECTION) {
                transactionHolder.dividerView.setVisibility(View.GONE);
            } else {
                transactionHolder.dividerView.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof ProgressHolder) {
            ProgressHolder progressHolder = (ProgressHolder) holder;
            progressHolder.progressView.setIndeterminate(true);
        } else if (holder instanceof ErrorHolder) {
            final ErrorHolder errorHolder = (ErrorHolder) holder;
            ErrorItem item = (ErrorItem) items.get(position);
            String message = item.getMessage();
            errorHolder.messageView.setText(message);
            // A new listener is set on every bind, replacing the one left from whatever row this
            // view showed before.
            errorHolder.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, the retry does nothing. Otherwise the last row, normally
                    // this error row, is replaced in place by a progress row, which is why
                    // notifyItemChanged is used, and only then is the next page requested.
                    if (loadMoreListener != null) {
                        items.remove(items.size() - 1);
                        items.add(new ProgressItem());
                        notifyItemChanged(items.size() - 1);
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Maps a transaction type to a title plural. The mutation matters only for TRANSFER: a
     * negative value picks the transfer plural, and zero or positive picks the received plural.
     * Unlisted types get the unknown plural.
     */
    private int getLastTransactionLabel(TransactionType type, int mutation) {
        int res;
        switch (type) {
            case COLLECT:
                res = R.plurals.transactionHistory_label_lastTransaction_collect;
                break;
            case REDEEM:
                res = R.plurals.transactionHistory_label_lastTransaction_redeem;
                break;
            case ADD:
                res = R.plurals.transactionHistory_label_lastTransaction_add;
                break;
            case DEDUCT:
                res = R.plurals.transactionHistory_label_lastTransaction_deduct;
                break;
            case CONVERT:
                res = R.plurals.transactionHistory_label_lastTransaction_convert;
                break;
            case TRANSFER:
                if (mutation < 0) {
                    res = R.plurals.transactionHistory_label_lastTransaction_transfer;
                } else {
                    res = R.plurals.transactionHistory_label_lastTransaction_received;
                }
                break;
            case PARTICIPATION_BONUS:
                res = R.plurals.transactionHistory_label_lastTransaction_participationBonus;
                break;
            case CANCEL_REDEEM:
                res = R.plurals.transactionHistory_label_lastTransaction_cancel_redeem;
                break;
            case GIFT_CREATED:
                res = R.plurals.transactionHistory_label_lastTransaction_giftCreated;
                break;
            case GIFT_REDEEMED:
                res = R.plurals.transactionHistory_label_lastTransaction_giftRedeemed;
                break;
            case GIFT_CANCELLED:
                res = R.plurals.transactionHistory_label_lastTransaction_giftCancelled;
                break;
            case GIFT_EXPIRED:
                res = R.plurals.transactionHistory_label_lastTransaction_giftExpired;
                break;
            default:
                res = R.plurals.transactionHistory_label_lastTransaction_unknown;
        }
        return res;
    }

    /**
     * Icon for each transaction type, with the general icon for any type not listed.
     */
    private int getTransactionIcon(TransactionType type) {
        int res;
        switch (type) {
            case COLLECT:
                res = R.drawable.options_transaction_collected_icon;
                break;
            case REDEEM:
                res = R.drawable.options_transaction_redeemed_icon;
                break;
            case ADD:
                res = R.drawable.options_transaction_added_icon;
                break;
            case DEDUCT:
                res = R.drawable.options_transaction_deducted_icon;
                break;
            case CONVERT:
                res = R.drawable.options_transaction_converted_icon;
                break;
            case TRANSFER:
                res = R.drawable.options_transaction_transferred_icon;
                break;
            case PARTICIPATION_BONUS:
                res = R.drawable.options_transaction_welcomegift_icon;
                break;
            case CANCEL_REDEEM:
                res = R.drawable.options_transaction_counter_redeem_icon;
                break;
            case GIFT_CREATED:
                res = R.drawable.options_transaction_gift_created_icon;
                break;
            case GIFT_REDEEMED:
                res = R.drawable.options_transaction_gift_redeemed_icon;
                break;
            case GIFT_CANCELLED:
                res = R.drawable.options_transaction_gift_cancelled_icon;
                break;
            case GIFT_EXPIRED:
                res = R.drawable.options_transaction_gift_expired_icon;
                break;
            default:
                res = R.drawable.options_transaction_general;
        }
        return res;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds a progress row only when the last row is not already one, so repeated calls keep a
     * single indicator at the end; an error row at the end does not prevent it.
     */
    public void showProgress() {
        if (!hasProgressItem()) {
            items.add(new ProgressItem());
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Removes the progress row nearest the end, wherever it sits, and notifies its removal; with
     * no progress row nothing changes.
     */
    public void removeProgress() {
        int index = findProgressIndex();
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Shows an error message in the last row: a progress row at the end is replaced in place and
     * reported as changed, and otherwise the error row is appended and reported as inserted.
     */
    @Override
    public void onMessage(String message) {
        boolean removedProgress = false;
        if (hasProgressItem()) {
            items.remove(items.size() - 1);
            removedProgress = true;
        }

        items.add(new ErrorItem(message));
        if (removedProgress) {
            notifyItemChanged(items.size() - 1);
        } else {
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Checks only the last row, unlike findProgressIndex, which scans the whole list; an empty
     * list gives false.
     */
    public boolean hasProgressItem() {
        boolean showProgress = false;
        if (items.size() > 0) {
            showProgress = items.get(items.size() - 1).getType() == ItemType.PROGRESS;
        }
        return showProgress;
    }

    /**
     * Scans from the end because status rows are appended there; returns -1 when there is no
     * progress row.
     */
    private int findProgressIndex() {
        int index = -1;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getType() == ItemType.PROGRESS) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * True only when the last row is an error row; an empty list gives false.
     */
    public boolean hasErrorItem() {
        boolean showError = false;
        if (items.size() > 0) {
            showError = items.get(items.size() - 1).getType() == ItemType.ERROR;
        }
        return showError;
    }

    /**
     * Called by the retry button after the error row has become a progress row; a page passed to
     * setTransactions afterwards also removes that progress row.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }


    public static class DateHolder extends RecyclerView.ViewHolder {

        public final TextView dateView;

        public DateHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.transactionHistory_label_date);
        }
    }

    public static class ProgressHolder extends RecyclerView.ViewHolder {

        public CircularProgressView progressView;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressView = (CircularProgressView) itemView.findViewById(R.id.transactionHistory_progress);
        }
    }

    public static class ErrorHolder extends RecyclerView.ViewHolder {

        public TextView messageView;
        public TypefaceButton retryButton;

        public ErrorHolder(View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.core_label_content_error_message);
            retryButton = (TypefaceButton) itemView.findViewById(R.id.core_button_load_more);
        }
    }

    /**
     * Views of one transaction row, looked up once when the holder is created rather than on every
     * bind.
     */
    public static class TransactionHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TypefaceTextView titleView;
        public final TypefaceTextView amountView;
        public final View dividerView;

        public TransactionHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.transactionHistory_image_transaction);
            titleView = (TypefaceTextView) itemView.findViewById(R.id.transactionHistory_label_transaction);
            amountView = (TypefaceTextView) itemView.findViewById(R.id.transactionHistory_label_amount);
            dividerView = itemView.findViewById(R.id.transactionHistory_divider);
        }


    }
}
