package com.xiaomi.ad.mediation.rewardvideoad;

// Stand-in for the reward that a reward video grants; the game reads nothing from it.

public class MMAdReward
{
}
