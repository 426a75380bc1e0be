/*
 * Third instant tutorial fragment, built like the first two: its Next button reports this step to
 * the hosting activity. onAttach requires the host to implement InstantTut3Listener and keeps it
 * until onDetach. onCreateView binds the button and stores the application context, and
 * onDestroyView releases the binding. A Next tap, or a direct advance call, logs this step's
 * string resource through AppLogger and calls onThirdStepDone.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link InstantTut3#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InstantTut3 extends Fragment {


    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private InstantTut3Listener listener;

    public InstantTut3() {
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
     * Application context saved in onCreateView for the log call in advance.
     */
    Context appContext;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment InstantTut3.
     */
    public static InstantTut3 newInstance() {
        return new InstantTut3();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_instant_tut3, container, false);

        // The application context is used rather than the activity, so the stored reference does
        // not tie the fragment to one activity instance.
        appContext = getActivity().getApplicationContext();
        // Binding fills next and routes its taps to onNextClick; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);


        return view;
    }

    /**
     * Can also be called directly. When the fragment is detached the listener is null, and neither
     * the log nor onThirdStepDone runs.
     */
    public void advance() {
        if (listener != null) {
            AppLogger.logResourceError(R.string.carool_request_tut3, appContext);
            listener.onThirdStepDone();
        }
    }

    /**
     * Bound to R.id.next by the binding class; it only delegates to advance.
     */
    @OnClick(R.id.next)
    public void onNextClick() {
        advance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException when the host does not implement InstantTut3Listener, so the
        // failure shows at attach time instead of at the first tap.
        if (context instanceof InstantTut3Listener) {
            listener = (InstantTut3Listener) context;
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
    public interface InstantTut3Listener {
        void onThirdStepDone();
    }
}
