/*
 * Popup whose only content is a ListView. The caller supplies the adapter and, optionally, a
 * listener. A row click sets that account's user id as current in the account manager, closes the
 * popup, and only then reports the account's bind status to the listener.
 */
package dropdown;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.model.Account;

/**
 * Popup list of the saved accounts; picking one makes it the current account.
 */
public class DropdownPopup extends PopupWindow {

    private final ListView listView;
    private DropdownAdapter.Listener listener;

    public DropdownPopup(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are Account objects, so the cast holds when a
                // DropdownAdapter is set.
                Account account = (Account) parent.getItemAtPosition(position);
                AccountManager.getInstance().setCurrentUserId(account.getUserId());
                // Dismissing before the callback means the listener already sees the popup closed
                // and the new current user set.
                dismiss();
                // No listener is required; without one the pick still changes the current user.
                if (listener != null) {
                    listener.onStatusChanged(account.getBindStatus());
                }
            }
        });
        setContentView(listView);
        setFocusable(true);
    }

    public void setAdapter(DropdownAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setListener(DropdownAdapter.Listener listener) {
        this.listener = listener;
    }
}
