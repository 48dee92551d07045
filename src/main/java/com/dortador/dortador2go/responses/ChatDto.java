/*
 * Empty base class extended by the chat message types, so one ChatDto reference can hold any of
 * them.
 */
package com.dortador.dortador2go.responses;

public class ChatDto {
}
