package com.example.ANRADA;

/**
 * Held by the scan screen; it has no members of its own.
 */
public class ProtocolDeal {
}
