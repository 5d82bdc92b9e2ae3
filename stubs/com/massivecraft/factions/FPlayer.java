// Stand-in for Factions' FPlayer interface.
package com.massivecraft.factions;

public interface FPlayer {
    String getName();

    boolean checkIfNearbyEnemies();
}
