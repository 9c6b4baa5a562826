package com.fensavex.mcmods;

/** Resource screen opened by the list screen's addon2 tile. */
public class Resource2 extends ActivityResource1 {
}
