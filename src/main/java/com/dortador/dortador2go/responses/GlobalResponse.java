package com.dortador.dortador2go.responses;

/**
 * Base interface for all response objects
 */
public interface GlobalResponse {
}
