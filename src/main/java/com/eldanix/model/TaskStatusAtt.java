package com.eldanix.model;

/**
 * ProcessingTask stores these by name, so renaming one breaks existing rows.
 */
public enum TaskStatusAtt {
	PENDING,     // Task in attesa di essere elaborato
	IN_PROGRESS, // Task attualmente in elaborazione
	DONE,        // Task completato con successo
	ERROR        // Task fallito, con dettagli dell'errore
}
