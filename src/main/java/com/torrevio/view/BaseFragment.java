/*
 * Base fragment that routes view creation through a wrapped inflater and reports resume and pause
 * to FlowerCollector. The framework's onCreateView wraps the given inflater and calls the
 * BaseLayoutInflater overload, which subclasses override. The default overload falls back to the
 * plain Fragment behaviour.
 */
package com.torrevio.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.iflytek.sunflower.FlowerCollector;

public class BaseFragment extends Fragment  {

    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater.inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(new BaseLayoutInflater(inflater), container, savedInstanceState);
    }

    public class BaseLayoutInflater {
        private LayoutInflater inflater;

        public BaseLayoutInflater(LayoutInflater inflater) {
            this.inflater = inflater;
        }
        /**
         * Uses the activity's inflater rather than the wrapped one, so getActivity must be
         * non-null. With a non-null viewGroup the layout is attached and the root is returned, and
         * ButterKnife binds this fragment's fields against that returned view.
         */
        public View inflate(int resId,ViewGroup viewGroup){
            View view = getActivity().getLayoutInflater().inflate(resId, viewGroup);
            ButterKnife.bind(BaseFragment.this, view);
            return view;
        }
    }

    public void onResume() {
        super.onResume();

        FlowerCollector.onResume(getActivity());
    }
    public void onPause() {
        super.onPause();

        FlowerCollector.onPause(getActivity());
    }
    /**
     * Returns false, so a caller treats the key as not handled unless a subclass overrides this
     * method.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }
}
