// Stand-in for the appcompat-v7 SearchView, used as a menu action view: a one-line EditText
// (child 0) with a ListPopupWindow of suggestions dropped down from it over the content, shown
// while the suggestions adapter has rows. Typing reports onQueryTextChange, the IME search
// action or Enter reports onQueryTextSubmit of a query that is not blank, a tap on a row
// reports onSuggestionClick.
package android.support.v7.widget;

import android.app.SearchableInfo;
import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

public class SearchView extends LinearLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnSuggestionListener {
        boolean onSuggestionSelect(int position);

        boolean onSuggestionClick(int position);
    }

    private final EditText queryText;
    private final ListPopupWindow suggestionPopup;
    private CursorAdapter suggestionsAdapter;
    private OnQueryTextListener queryListener;
    private OnSuggestionListener suggestionListener;
    private boolean clearing;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        queryText = new EditText(context);
        queryText.setSingleLine(true);
        queryText.setHint("Tafuta");
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!clearing && queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    return false;
                }
                // Enter comes as a down and an up event: submit once, on the down.
                // A blank query is not reported, as SearchView does not report it.
                if (queryListener != null && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && TextUtils.getTrimmedLength(v.getText()) > 0) {
                    // The return value is ignored. On false, SearchView goes on to launch its own
                    // search intent.
                    queryListener.onQueryTextSubmit(v.getText().toString());
                }
                return true;
            }
        });
        addView(queryText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestionPopup = new ListPopupWindow(context);
        suggestionPopup.setAnchorView(queryText);
        suggestionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (suggestionListener != null) {
                    // The return value is ignored, and onSuggestionSelect is never called. On
                    // false, SearchView launches the suggestion's intent.
                    suggestionListener.onSuggestionClick(position);
                }
            }
        });
    }

    /** Nothing is launched from here: the listeners do the searching, so the info is not kept. */
    public void setSearchableInfo(SearchableInfo searchable) {
    }

    /** The box is always open here, so there is no iconified state to choose. */
    public void setIconifiedByDefault(boolean iconified) {
    }

    public void setSuggestionsAdapter(CursorAdapter adapter) {
        suggestionsAdapter = adapter;
        suggestionPopup.setAdapter(adapter);
        // Shown on the next loop, as a change is reported before the adapter has bound its columns.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                post(SearchView.this::showSuggestions);
            }

            @Override
            public void onInvalidated() {
                post(SearchView.this::showSuggestions);
            }
        });
        showSuggestions();
    }

    private void showSuggestions() {
        boolean any = suggestionsAdapter != null && suggestionsAdapter.getCount() > 0;
        if (any && queryText.length() > 0 && queryText.getWindowToken() != null) {
            suggestionPopup.show();
        } else {
            suggestionPopup.dismiss();
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSuggestionListener(OnSuggestionListener listener) {
        suggestionListener = listener;
    }

    /** Clears the text without reporting it as a change, and hides the suggestions. */
    public void onActionViewCollapsed() {
        clearing = true;
        queryText.setText("");
        clearing = false;
        suggestionPopup.dismiss();
    }
}
