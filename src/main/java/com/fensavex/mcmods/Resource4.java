package com.fensavex.mcmods;

/** Resource screen opened by the list screen's addon4 tile. */
public class Resource4 extends ActivityResource1 {
}
