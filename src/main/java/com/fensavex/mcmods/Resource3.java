package com.fensavex.mcmods;

/** Resource screen opened by the list screen's addon3 tile. */
public class Resource3 extends ActivityResource1 {
}
