/*
 * Shows the Airship message center inbox inside a custom layout and routes its navigation through
 * the Navigation component. onViewCreated connects the layout's toolbar to the NavController that
 * hosts this fragment, and makes the back icon restart MainActivity in a fresh task. When the
 * inbox asks to open a message, showMessageExternally navigates to the in-graph message
 * destination and passes the message id.
 */
package com.callarix.jet2flightshybrid.UI.airship.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.urbanairship.messagecenter.MessageCenterFragment;

public class InboxFragment extends MessageCenterFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates the app's own layout instead of calling super, so the toolbar and back icon
        // looked up in onViewCreated must exist in this layout.
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        ImageView ivHome = view.findViewById(R.id.iv_inbox_back);
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // NEW_TASK with CLEAR_TASK discards the current task, including the activity
                    // that hosts this inbox, so pressing back from MainActivity cannot return
                    // here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        // Navigation.findNavController throws IllegalStateException if the view is not inside a
        // NavHost, so this fragment must be shown from a navigation graph.
        NavController navController = Navigation.findNavController(view);

        NavigationUI.setupWithNavController(toolbar, navController);

    }

    @Override
    protected void showMessageExternally(@NonNull Context context, @NonNull String messageId) {

        // Without a view there is no NavController to look up, so the request is ignored; the
        // destination has to read the id under the same "messageId" key.
        if (getView() != null) {
            Bundle args = new Bundle();
            args.putString("messageId", messageId);
            Navigation.findNavController(getView()).navigate(R.id.inboxMessageFragment, args);
        }

    }
}
