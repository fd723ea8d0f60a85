/*
 * Shows the three account entries as a plain text list in the profile dialog and routes each tap.
 * The password change and restore screens replace this fragment inside its own container, while
 * the device list opens as a separate dialog. Both the back button and the opened screens depend
 * on the parent fragment manager's back stack to come back here.
 */
package melnevex.libv3.ui.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.readerapp.R;

import melnevex.libv3.ui.base.setting.RegisteredDevicesDialog;
import melnevex.libv3.ui.base.setting.RestorePurchaseFragment;

/**
 * The account menu of the user profile dialog: the password change, the devices registered to the
 * account and the restore of purchases. Each entry opens in place of the menu, and Back returns to
 * it.
 */
public class UserProfileMenuFragment extends Fragment {

    /**
     * Same name as the one used by UserProfileSettingFragment, so all screens this dialog pushes
     * share one back stack entry name.
     */
    private static final String BACK_STACK_NAME = "USER_PROFILE_DIALOG_FRAGMENT_TAG";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile_menu, container, false);
        // The array order must match the positions in the switch below: 0 password, 1 devices, 2
        // restore.
        final String[] entries = {
                getString(R.string.profile_setting_change_password),
                getString(R.string.profile_menu_devices),
                getString(R.string.profile_menu_restore_purchase)
        };
        ListView listView = (ListView) rootView.findViewById(R.id.profile_menu_list);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, entries));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position past 1 falls to the default branch, so the restore screen is the
                // only one reached there.
                switch (position) {
                    case 0:
                        open(new ChangePasswordFragment());
                        break;
                    case 1:
                        // The device list is a dialog of its own, shown over the menu.
                        RegisteredDevicesDialog.newInstance(true).show(getParentFragmentManager(), "device_manage_from_profile");
                        break;
                    default:
                        open(new RestorePurchaseFragment());
                        break;
                }
            }
        });
        rootView.findViewById(R.id.profile_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the last transaction of the parent manager, which returns to whatever
                // screen pushed this menu.
                getParentFragmentManager().popBackStack();
            }
        });
        return rootView;
    }

    /**
     * Needs the view to be attached, since the container is found as this view's parent, and that
     * parent must have an id to be a replace target.
     */
    private void open(Fragment fragment) {
        View container = (View) getView().getParent();
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(container.getId(), fragment);
        transaction.addToBackStack(BACK_STACK_NAME);
        transaction.commit();
    }
}
