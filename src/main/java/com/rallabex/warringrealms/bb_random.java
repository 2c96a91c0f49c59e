/*
 * Pseudo-random floats; every overload advances one shared static seed, which starts at zero
 * unless assigned.
 */
package com.rallabex.warringrealms;

class bb_random{
    static int bb_Seed;

    // Linear congruential generator returning a value in [0, 1)
    public static float bb_Rnd(){
        bb_Seed=bb_Seed*1664525+1013904223;
        // The multiply wraps modulo 2^32. Keeping 24 bits and dividing by 2^24 yields [0, 1).
        return (((bb_Seed/4) & 1073741823) >> 6) / 16777216.0f;
    }

    public static float bb_Rnd(float low,float high){
        return (bb_Rnd(high-low)+low);
    }

    public static float bb_Rnd(float range){
        return bb_Rnd()*range;
    }
}
