/*
 * A dialog fragment that reads one typed password and, depending on a mode string in its
 * arguments, does one of three things: it turns on browser password protection with that password,
 * checks it against the stored one, or replaces the stored one. newInstance stores the mode under
 * "PARAM_TYPE" and keeps the listener on the instance. onCreate reads the mode back, onCreateView
 * binds the field and button, and each submit click routes the text by mode. Success dismisses the
 * dialog, after reporting true where a listener is used; failure shows a toast and leaves the
 * dialog open for another try.
 */
package com.melritix.browser.app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mobile.web.browser.R;

public class PasswordDialog extends DialogFragment {

    @BindView(R.id.passwordEditTxt)
    protected EditText passwordEditText;

    @BindView(R.id.submitButton)
    protected Button submitButton;

    /**
     * Mode read from the arguments in onCreate. "SECURITY_ACTIVITY" and "BROWSER_ACTIVITY" pick
     * their own branches, and any other value saves the password.
     */
    private String paramType;
    private Unbinder unbinder;
    /**
     * Held only on the instance, not in the arguments, so it is lost when the system rebuilds the
     * fragment; onAttach may fill it from the host.
     */
    private PasswordResultListener resultListener;

    @OnClick
    protected void onClick() {
        String password = passwordEditText.getText().toString();
        if (paramType.equals("SECURITY_ACTIVITY")) {
            enablePasswordProtection(password);
        } else if (paramType.equals("BROWSER_ACTIVITY")) {
            verifyPassword(password);
        } else {
            savePassword(password);
        }
    }

    private void savePassword(String password) {
        // An empty entry is refused with a toast and the dialog stays open. This path never calls
        // the listener, so a caller may pass null for it.
        if (password.isEmpty()) {
            Toast.makeText(requireContext(), R.string.enter_password, Toast.LENGTH_LONG).show();
        } else {
            SettingsPreferences.getInstance().setBrowserPassword(password);
            dismiss();
        }
    }

    public static PasswordDialog newInstance(String value, PasswordResultListener listener) {
        PasswordDialog fragment = new PasswordDialog();
        fragment.resultListener = listener;
        Bundle args = new Bundle();
        // The mode goes into the arguments so it survives the fragment being rebuilt, unlike the
        // listener.
        args.putString("PARAM_TYPE", value);
        fragment.setArguments(args);
        return fragment;
    }

    private void verifyPassword(String password) {
        String answer = SettingsPreferences.getInstance().getBrowserPassword();
        // Exact, case-sensitive match. On a miss the dialog stays open for another attempt.
        if (answer.equals(password)) {
            resultListener.onResult(true);
            dismiss();
        } else {
            Toast.makeText(requireContext(), R.string.password_incorrect, Toast.LENGTH_LONG).show();
        }
    }

    private void enablePasswordProtection(String password) {
        // An empty password is refused here too, so protection is never switched on without a
        // stored password.
        if (password.isEmpty()) {
            Toast.makeText(requireContext(), R.string.enter_password, Toast.LENGTH_LONG).show();
        } else {
            resultListener.onResult(true);
            SettingsPreferences.getInstance().setBrowserProtectionEnabled(true);
            SettingsPreferences.getInstance().setBrowserPassword(password);
            dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog the system rebuilds (after a turn of the screen) has lost the listener it was
        // made with; a host that is a listener answers in its place.
        if (resultListener == null && context instanceof PasswordResultListener) {
            resultListener = (PasswordResultListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is not made through newInstance, paramType stays
        // null.
        if (getArguments() != null) {
            paramType = getArguments().getString("PARAM_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_password, container, false);
        // The unbinder is kept so onDestroyView can release the bound views and the button
        // listener.
        unbinder = ButterKnife.bind(this, view);
        // Clears the default dialog window background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the view fields and the submit listener; a second unbind throws.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Callback for a finished password step; every call in the dialog passes true.
     */
    public interface PasswordResultListener {
        void onResult(boolean result);
    }
}
