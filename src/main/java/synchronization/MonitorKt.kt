package synchronization

// Placeholders that always throw; they are not meant to be called.
private fun monitorEnter(@Suppress("UNUSED_PARAMETER") lock: Any?) {
  // The lock argument is never read, hence the unused-parameter suppression.
  throw UnsupportedOperationException("This function can only be used privately")
}

private fun monitorExit(@Suppress("UNUSED_PARAMETER") lock: Any?) {
  throw UnsupportedOperationException("This function can only be used privately")
}
