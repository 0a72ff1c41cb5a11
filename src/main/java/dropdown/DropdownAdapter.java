/*
 * Adapter that keeps no copy of the accounts and asks the shared account manager on every call.
 * Rows therefore follow the saved-account list as it stands whenever the list asks. Each row is a
 * padded TextView. The nested Listener is how a popup passes a picked account's bind status on.
 */
package dropdown;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.model.Account;

import app.sdkcore.ResourceUtil;

/**
 * One row per saved account, showing its show name.
 */
public class DropdownAdapter extends BaseAdapter {

    public interface Listener {
        void onStatusChanged(int status);
    }

    private final Context context;

    public DropdownAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AccountManager.getInstance().getAccounts().size();
    }

    @Override
    public Object getItem(int position) {
        // The position is assumed to be below the count the manager last reported.
        return AccountManager.getInstance().getAccountAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise a new one is made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The padding is recomputed for each row, for example 36 px at density 3.
        int padding = ResourceUtil.dpToPx(context, 12);
        row.setPadding(padding, padding, padding, padding);
        row.setText(((Account) getItem(position)).getShowName());
        return row;
    }
}
