/*
 * First of the instant tutorial fragments: it shows one layout whose Next button reports that this
 * step is done to the hosting activity. onAttach requires the host to implement
 * InstantTut1Listener and keeps it until onDetach. onCreateView binds the button through
 * ButterKnife and stores the application context, and onDestroyView releases that binding. A Next
 * tap logs this step's string resource through AppLogger and then calls onFirstStepDone.
 */
package com.talranor.carpool.Fragment.pmrInstant;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.feedback.AppLogger;

public class InstantTut1 extends Fragment {


    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private InstantTut1Listener listener;

    public InstantTut1() {
        // Required empty public constructor
    }

    /**
     * Null until onCreateView binds the layout.
     */
    @Nullable
    private Unbinder unbinder;

    @BindView(R.id.next)
    Button next;

    /**
     * Application context saved in onCreateView for the log call in advance, so logging does not
     * need the activity.
     */
    Context appContext;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment InstantTut1.
     */
    public static InstantTut1 newInstance() {
        return new InstantTut1();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_instant_tut1, container, false);

        // The application context is used rather than the activity, so the stored reference does
        // not tie the fragment to one activity instance.
        appContext = getActivity().getApplicationContext();
        // Binding fills next and routes its taps to onNextClick; the returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);


        return view;
    }

    @OnClick(R.id.next)
    public void onNextClick() {
        advance();
    }

    /**
     * Can also be called directly. When the fragment is detached the listener is null, and the
     * call does nothing, skipping the log too.
     */
    public void advance() {
        if (listener != null) {
            AppLogger.logResourceError(R.string.carool_request_tut1, appContext);
            listener.onFirstStepDone();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement InstantTut1Listener,
        // so advance needs no type check.
        if (context instanceof InstantTut1Listener) {
            listener = (InstantTut1Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops advance from calling into an activity the fragment has left.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        // unbind clears next and its listener. Any exception, including one from a second unbind,
        // is printed and swallowed so view teardown still finishes.
        try {
            super.onDestroyView();
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the hosting activity; called once for each Next tap or advance call made
     * while attached.
     */
    public interface InstantTut1Listener {
        void onFirstStepDone();
    }
}
