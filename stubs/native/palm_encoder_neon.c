/*
 * Stand-in for the native video encoder library "palm_encoder_neon" that the Application loads at
 * start. The real library is a device codec and is not rebuilt; nothing in the Java code calls
 * into it, so this stand-in only has to load on the machine's own architecture.
 */
int palm_encoder_neon_loaded(void) { return 1; }
