/*
 * Inflates the customer_chats layout and nothing else; it binds no views, reads no data and keeps
 * no state.
 */
package com.galbezo.wme.dairymilk.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbezo.wme.dairymilk.R;

/**
 * Chat support card of the customer dashboard.
 */
public class CustomerChats extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.customer_chats, container, false);
    }
}
