/* Stand-in for the billing SDK's native library (libmegjb.so), which CmgameApplication loads
 * with System.loadLibrary("megjb"). It holds nothing the game calls. */
int megjb_stand_in = 0;
