/* Stand-in for the game's libddtank: the main activity loads it; the engine code it holds is not here. */
