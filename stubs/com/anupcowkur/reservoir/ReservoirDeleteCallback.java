package com.anupcowkur.reservoir;

/**
 * Stand-in for the Reservoir cache library: told when Reservoir.deleteAsync is done.
 */
public interface ReservoirDeleteCallback {

    void onSuccess();

    void onFailure(Exception e);
}
