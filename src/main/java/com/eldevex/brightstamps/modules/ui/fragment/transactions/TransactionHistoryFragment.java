package com.eldevex.brightstamps.modules.ui.fragment.transactions;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.error.FragmentErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.error.MessageErrorComponent;
import com.eldevex.brightstamps.modules.ui.transactions.TransactionHistoryAdapter;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Transaction;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

import java.util.List;

/***
 * Fragment with Transaction History. It shows a list of transactions, loading more if
 * the end of the list is reached.
 */

public class TransactionHistoryFragment extends ErrorHandlingFragment
{

    //------------------------------------------------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------------------------------------------------
    private RecyclerView recyclerView;
    /**
     * Updated only from the scroll listener, from the layout manager's latest values.
     */
    private int lastVisibleItem, totalItemCount;
    private TransactionHistoryAdapter adapter;
    //Flag for end reached
    private boolean endReached = false;
    //size of the number of Transactions to show
    private final int pageSize = 10;
    //The tracker  of the number of transactions loaded
    private int offset = 0;

    /**
     * Loading Flag ensures single loading of a page.
     */
    private boolean loading = false;

    /**
     * Threshold to start prefetching next page.
     */
    private int prefetchThreshold = 2;
    private View progressView;
    private View emptyStateView;


    //------------------------------------------------------------------------------------------------------------------
    // Static method(s)
    //------------------------------------------------------------------------------------------------------------------
    public static TransactionHistoryFragment newInstance()
    {
        return new TransactionHistoryFragment();
    }


    //------------------------------------------------------------------------------------------------------------------
    // Initialisation
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The first error handler shows a full-screen error fragment in fragment_container. After
        // the first successful page, handleResult switches errors to in-list messages.
        final FragmentErrorComponent fragmentErrorComponent = new FragmentErrorComponent(getActivity(), getFragmentManager(), R.id.fragment_container);
        fragmentErrorComponent.setListener(new FragmentErrorComponent.ErrorFragmentListener()
        {
            @Override
            public void onDismiss()
            {
                fragmentErrorComponent.dismissErrorFragment();
                // Progress is shown again because both callbacks hide it. The retry continues from
                // the current offset.
                progressView.setVisibility(View.VISIBLE);
                loadTransactions();
            }
        });

        setErrorComponent(fragmentErrorComponent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_transaction_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        this.progressView = view.findViewById(R.id.progress);
        this.emptyStateView = view.findViewById(R.id.empty_state);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.transactionHistory_recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new TransactionHistoryAdapter(getActivity(), null);
        this.recyclerView.setAdapter(adapter);

        //manually check when reaching end of loaded data
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
        {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    // Adapter changes are not allowed while RecyclerView computes a layout, so the
                    // check is skipped then.
                    if (!recyclerView.isComputingLayout())
                    {
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Fires when the last visible position is within prefetchThreshold of the
                        // item count. With 10 items and threshold 2, it fires once position 8 is
                        // visible (10 <= 8 + 2). A progress or error item blocks it, so a pending
                        // or failed load is not repeated on every scroll.
                        if(!adapter.hasProgressItem() && !adapter.hasErrorItem() && totalItemCount <= lastVisibleItem + prefetchThreshold)
                        {
                            loadNextPage();
                        }
                    }
                }
            });

        }

        //Load more when the load more Footer is in view
        adapter.setLoadMoreListener(new TransactionHistoryAdapter.LoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // The footer request passes through the same endReached check as scrolling does.
                loadNextPage();
            }
        });

        loadTransactions();
    }


    /**
     * Loads more transactions, unless the end of the list has been reached.
     */
    private void loadNextPage()
    {
        if(!endReached)
        {

            // The progress footer is added before the request. Its presence then blocks further
            // scroll-triggered loads.
            adapter.showProgress();

            loadTransactions();
        }
    }


    /**
     * Loads the next page of transactions. If already loading, it ignores the request. The size is the pageSize places.
     */
    private void loadTransactions()
    {
        if(!loading)
        {
            // Set before the request, so a second trigger during the call is dropped. Both
            // callbacks clear it.
            loading = true;
            StampsSdk.getInstance().listTransactionHistory(pageSize,offset, new ResponseCallback<List<Transaction>>(this)
            {
                @Override
                public void handleResult(List<Transaction> transactions)
                {
                    progressView.setVisibility(View.GONE);
                    showTransactions(transactions);
                    loading = false;
                    // From now on, errors appear inside the list through the adapter instead of as
                    // a full-screen fragment.
                    showErrorsInList();
                }

                @Override
                public void handleError(StampsNetworkException e, List<Transaction> transactions)
                {
                    // super runs first so the current error component reports the failure. Any
                    // transactions that came with the error are still shown.
                    super.handleError(e, transactions);
                    progressView.setVisibility(View.GONE);
                    if (transactions != null)
                    {
                        showTransactions(transactions);
                    }
                    loading = false;
                }
            });
        }
    }

    /***
     * Adds the Transactions to the adapter. If it is empty and the offset is zero, it shows the empty state interface instead.
     * @param transactionList the list of transactions to show.
     */
    private void showTransactions(final List<Transaction> transactionList)
    {
        // A page shorter than pageSize, or null, marks the end. For example, 25 transactions
        // arrive as 10, 10 and 5, and the 5 stops paging. An exactly full last page needs one more
        // empty response to detect the end.
        if(transactionList == null || transactionList.size() < pageSize)
        endReached = true;

        // The empty state appears only when the very first page has nothing. An empty later page
        // goes to the adapter instead.
        if((transactionList == null || transactionList.size() == 0) && offset == 0)
        {
            showEmptyState();
        }
        else
        {
            appendTransactions(transactionList);
        }
        // Advances by pageSize, not by the number received. After two full pages the offset is 20.
        offset +=pageSize;
    }

    private void showErrorsInList()
    {
        setErrorComponent(new MessageErrorComponent(getActivity(), getMessageCallback()));
    }

    /**
     * Appends the transactionList to the end of the recycler view
     * @param transactionList the list to add
     */
    private void appendTransactions(final List<Transaction> transactionList)
    {
        adapter.setTransactions(transactionList);
    }

    private void showEmptyState()
    {
       emptyStateView.setVisibility(View.VISIBLE);
    }


    /**
     * The adapter itself receives in-list error messages, which is what makes hasErrorItem
     * possible.
     */
    public MessageErrorComponent.MessageCallback getMessageCallback()
    {
        return adapter;
    }



}
