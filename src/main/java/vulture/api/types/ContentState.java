package vulture.api.types;

/**
 * State of the content (shared screen) stream of a call. CallInfo only carries it; nothing in
 * the app sets or reads a particular state.
 */
public enum ContentState {
}
