// Stand-in for the vivo push SDK's action callback: state 0 means the action succeeded.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
