/*
 * Shows the start-detection button and launches SilentLivenessActivity once storage and camera
 * permissions are held. On API 23 and up, a click gathers the missing permissions and asks for
 * them with request code 0. onRequestPermissionsResult continues with that code.
 * startLivenessActivity disables the button, and onResume re-enables it and picks its label from
 * EXTRA_STATE in the arguments. onCreateView must run before onResume, since buttonView is
 * assigned there.
 */
package cn.gov.zenvimex.portal.activity.silentliveness.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.silentliveness.SilentLivenessActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <ph>开始检测按钮</ph>
 */
public class BottomButtonFragment extends BaseFragment {

    /**
     * 该 Extra 用于保存开始检测按钮的状态
     */
    public static final String EXTRA_STATE = "extra_state";

    /**
     * Null until onCreateView inflates the layout; onResume and startLivenessActivity both rely on
     * it being set by then.
     */
    private TextView buttonView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_button, container, false);

        buttonView = (TextView) view.findViewById(R.id.btn_start);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 permissions are granted at install time, so the click launches
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Stays null when nothing is missing, and that null is what selects the direct
                    // launch below.
                    List<String> needPermissions = null;
                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        needPermissions = new ArrayList<>();
                        needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (needPermissions == null) {
                            needPermissions = new ArrayList<>();
                        }
                        needPermissions.add(Manifest.permission.CAMERA);
                    }
                    if (needPermissions == null) {
                        startLivenessActivity();
                    }
                    else {
                        String[] permissions = new String[needPermissions.size()];
                        needPermissions.toArray(permissions);
                        // Called on the fragment, not the activity, so the answer arrives in this
                        // fragment's onRequestPermissionsResult with the same code 0.
                        requestPermissions(permissions, 0);
                    }
                }
                else {
                    startLivenessActivity();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Default 0 gives the first-time label; any other stored value, for example 1, gives the
        // "detect again" label.
        int state = 0;
        if (getArguments() != null) {
            state = getArguments().getInt(EXTRA_STATE, 0);
        }
        buttonView.setText( state == 0 ? R.string.txt_start_detect : R.string.txt_detect_again );
        // Undoes the disable done by startLivenessActivity, so the button works again after
        // returning from the liveness screen.
        buttonView.setEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // An empty result array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                startLivenessActivity();
            }
            else {
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startLivenessActivity(){
        // Started through the host activity, so the result goes to the activity's onActivityResult
        // with request code 0, not to this fragment.
        getActivity().startActivityForResult(new Intent(getActivity(), SilentLivenessActivity.class), 0);
        // Disabled so repeated taps cannot start a second launch before the fragment resumes
        // again.
        buttonView.setEnabled(false);
    }

}
