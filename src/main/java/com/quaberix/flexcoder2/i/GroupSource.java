package com.quaberix.flexcoder2.i;

/**
 * A cell group waiting for its rows; GroupGrid's pendingGroup holds one, null while none waits.
 */
final class GroupSource {
}
