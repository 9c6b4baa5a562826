package com.androidsx.rateme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Replacement for the rate-me library: asks to rate the named app; Rate opens its store page. */
public class RateMeDialog extends DialogFragment {
    public static class Builder {
        private final Bundle arguments = new Bundle();

        public Builder(String packageName, String appName) {
            arguments.putString("packageName", packageName);
            arguments.putString("appName", appName);
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(arguments);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Uri store = Uri.parse("market://details?id=" + getArguments().getString("packageName"));
        return new AlertDialog.Builder(getActivity())
                .setMessage("Do you like " + getArguments().getString("appName") + "? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, store)))
                .setNegativeButton("Not now", null)
                .create();
    }
}
