// Stand-in for the IVS player SDK's Quality (a stream rendition); the stand-in player decodes none.
package com.amazonaws.ivs.player;

public class Quality {
}
