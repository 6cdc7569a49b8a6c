package com.mivorio.dev532887.app539953;

/**
 * The type of Audio99603's playlistTask field; nothing in the project sets or reads that field or calls a member of it.
 */
final class PlaylistTask {
}
