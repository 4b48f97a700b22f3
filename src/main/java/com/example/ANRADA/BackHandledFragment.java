/*
 * Subclass of InfoFragment that only adds a public back-handling callback field.
 */
package com.example.ANRADA;

import com.example.ANRADA.ui.info.InfoFragment;

public class BackHandledFragment extends InfoFragment {
    public InfoFragment.BackHandledCallback backHandler;
}
