// Stand-in for the IVS player SDK's Cue (timed metadata); the stand-in player reads no stream, so it sends none.
package com.amazonaws.ivs.player;

public class Cue {
}
