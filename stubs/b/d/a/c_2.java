// Stand-in for the fragment library's Fragment (obfuscated b.d.a.c_2): hands on to android.app.Fragment.
package b.d.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class c_2 extends Fragment {

    public c_2() {
    }

    // Platform callbacks, routed to the lettered methods the app overrides.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return e0(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        U(savedInstanceState);
    }

    @Override
    public void onResume() {
        u0();
    }

    @Override
    public void onPause() {
        q0();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        V(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return Z(item);
    }

    // Lettered lifecycle methods; the defaults reach the platform's own.

    public void a0(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View e0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void U(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void u0() {
        super.onResume();
    }

    public void q0() {
        super.onPause();
    }

    public void V(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean Z(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    // Accessors.

    public Activity k() {
        return getActivity();
    }

    public Context r() {
        return getContext();
    }

    public Bundle p() {
        return getArguments();
    }

    public Resources C() {
        return getResources();
    }

    public boolean L() {
        return isAdded();
    }

    public boolean S() {
        return isVisible();
    }

    public h w() {
        return new h(getFragmentManager());
    }

    public void c1(Bundle args) {
        setArguments(args);
    }

    public void j1(Intent intent) {
        startActivity(intent);
    }

    public void W0(View view) {
        registerForContextMenu(view);
    }
}
