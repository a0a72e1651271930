/*
 * Each instance holds one nine-cell vertical column read from a flat byte level array. The
 * constructor, and later updatePattern, turn each cell code into a solid or item tile and an
 * optional decoration layer, with top and bottom pixel rows worked out in advance. The game moves
 * the column with shiftPosX and updatePosX, draws it with paint and advances animation with
 * updateAnimation. inCollision classifies the player against the cells and stores its result row
 * and coin row in fields. getPosition, takeCoin and getPileIdx read those fields, so they must be
 * called after inCollision.
 */
import javax.microedition.lcdui.Graphics;

public class WorldPattern {

	private int iTime;

	private int patternPosX;
	private int patternPaintX;
	/**
	 * Per row: [0] tile code (-1 for empty), [1] top pixel y, [2] bottom pixel y; row 0 is the
	 * highest cell and row 8 sits on the ground.
	 */
	private int[][] tiles;
	/**
	 * Per row: [0] decoration code (-1 for none) and [1] its pixel y; only these two entries are
	 * written.
	 */
	private int[][] decor;
	private int iFrame;
	private int iPortalFrame;

	/**
	 * Pixel y chosen by the last matching branch of inCollision, read back through getPosition.
	 */
	private int iReturnPosition;

	private boolean bHasGate = false;
	private boolean bLevelDone = false;
	private boolean bCheckpoint = false;

	private int iCoinIdx;
	/**
	 * Shared by every coin drawn in paint, so each coin painted advances the animation by one
	 * step.
	 */
	int coinFrame;
	private boolean bJumpPadActive = false;

	private int iGateIdx;
	private int iJumpPadIdx;
	private int iPileIndex;
	private int iTmpVal;
	private int iRestartIdx;

	private int iPortalType;
	/**
	 * Pixel tolerance that trims the hit box of tile 16 and of rotated piles; it stays 0 unless
	 * the screen is 480 wide.
	 */
	private int iErrorPerc;
	private int iErrorPerc2;
	private int iIndex;
	private int iGateY;
	private int iPortalY;

	/**
	 * Returns the top pixel y for code iVal in row iCount. The cell top is iGroundPosY -
	 * BLOCK_H*(9 - iCount), and items resting on the cell floor subtract their own height from the
	 * cell bottom. For example, with ground 300 and BLOCK_H 20, a coin in row 8 gets top 300 -
	 * iCoinH. The default branch offsets by the code currently stored in tiles for that row, not
	 * by iVal.
	 */
	int getPosY(int iVal, int iCount) {
		if (iVal >= 100) {
			// Centres the portal image on the middle of the cell: cell bottom minus half a block
			// minus half the portal height.
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount - 1) - (Resources.BLOCK_H >> 1)
					- (Resources.iPortalHeight >> 1);
		} else if (iVal == 99) {
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount - 1) - Resources.iCoinH;
		} else if (iVal == 47) {
			// Codes 47 and 49 measure from the bottom of the row below, so the light hangs down
			// into the next cell.
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount - 2) - Resources.iLight1H
					- Resources.BLOCK_H;
		} else if (iVal == 48) {
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount - 1) - Resources.iChainH;
		} else if (iVal == 49) {
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount - 2) - Resources.iLight1H;
		} else if (iVal == 50) {
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount - 1) - Resources.iJumpPadH;
		} else if (iVal == 51) {
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount)
					+ ((Resources.BLOCK_H - Resources.iJumpPad2H) >> 1);
		} else if (iVal == 52) {
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount);
		} else if (iVal == 10) {
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount);
		} else if (iVal == 60) {
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount - 1) - Resources.iFakeSpikeH;
		} else if (iVal == 70) {
			return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount - 1) - Resources.iFakeSpikeH;
		}

		return Resources.iGroundPosY - Resources.BLOCK_H * (9 - iCount) + Resources
				.getPatternDiffH(tiles[iCount][0]);
	}

	/**
	 * Returns the height added to the top y to get the bottom y. Lights, chains and fake spikes
	 * return 0, so their stored span is empty.
	 */
	int getPosY2(int iVal, int iCount) {
		if (iVal == -1) {
			return 0;
		} else if (iVal == 47) {
			return 0;
		} else if (iVal == 48) {
			return 0;
		} else if (iVal == 49) {
			return 0;
		} else if (iVal == 50) {
			return Resources.iJumpPadH;
		} else if (iVal == 51) {
			return Resources.iJumpPad2H;
		} else if (iVal == 52) {
			return Resources.iJumpPadH;
		} else if (iVal == 60) {
			return 0;
		} else if (iVal == 70) {
			return 0;
		} else if (iVal == 99) {
			return Resources.iCoinH;
		} else if (iVal >= 100) {
			return Resources.iPortalHeight;
		}

		return Resources.patternsH[tiles[iCount][0]];
	}

	WorldPattern(byte[] tempPatterns, int iTempPos, int iPatternPosX) {
		tiles = new int[9][3];
		decor = new int[9][3];

		patternPosX = iPatternPosX;
		bHasGate = false;
		bLevelDone = false;
		bCheckpoint = false;
		bJumpPadActive = false;

		iErrorPerc = 0;
		// On 480-wide screens the tolerance is 21% of tile 16's height, truncated. For example, a
		// height of 40 gives 840 / 100 = 8 pixels.
		if (Defines.WIDTH == 480) {
			iErrorPerc = (21 * Resources.patternsH[16]) / 100;
			iErrorPerc2 = (10 * Resources.BLOCK_H) / 100;
		}

		for (int iCount = 0; iCount < 9; iCount++) {
			// Column iTempPos takes nine consecutive bytes; for example, column 3 reads indexes 27
			// to 35. Java bytes are signed, so a stored -1 reads back as an empty cell.
			tiles[iCount][0] = tempPatterns[iTempPos * 9 + iCount];
			decor[iCount][0] = -1;

			// Portal
			if ((tiles[iCount][0] >= 100) && (tiles[iCount][0] < 105)) {
				iGateIdx = tiles[iCount][0];
				bHasGate = true;
				iPortalType = tiles[iCount][0] - 100;
			}

			// Level end tag
			if (tiles[iCount][0] == 105) {
				tiles[iCount][0] = -1;
				bLevelDone = true;
			}

			// Checkpoint
			if (tiles[iCount][0] == 106) {
				bCheckpoint = true;
				// A checkpoint restarts two columns back. Once a row has set bCheckpoint, the
				// check below stops overwriting this value for the later rows.
				iRestartIdx = iTempPos - 2;
			}

			if (tiles[iCount][0] == 50 || tiles[iCount][0] == 52) {
				bJumpPadActive = true;
			}

			if (!bCheckpoint) iRestartIdx = iTempPos - 1;

			// Codes that are not decoration stay in tiles with their span; for a gate the top y is
			// also kept for getGatePosY.
			if (!idxIsDecor(tiles[iCount][0])) {
				tiles[iCount][1] = getPosY(tiles[iCount][0], iCount);
				tiles[iCount][2] = tiles[iCount][1] + getPosY2(tiles[iCount][0], iCount);

				if (tiles[iCount][0] >= 100) {
					iGateY = tiles[iCount][1];
				}

			} else {
				// Codes 60 to 79 split into a fake-spike decoration (60 or 70) and a real tile.
				// For example, 61 gives decoration 60 and tile 13. The real tile's span is
				// computed only after the code has been replaced.
				if (isMultiplePile(tiles[iCount][0])) {
					decor[iCount][0] = getFakePile(tiles[iCount][0]);
					tiles[iCount][0] = getRealPile(tiles[iCount][0]);
					tiles[iCount][1] = getPosY(tiles[iCount][0], iCount);
					tiles[iCount][2] = tiles[iCount][1] + getPosY2(tiles[iCount][0], iCount);

					decor[iCount][1] = getPosY(decor[iCount][0], iCount);
				} else {

					// Code 98 becomes background tile 3 and code 97 becomes tile 22. The cell
					// itself then holds coin 99.
					if (isCoinWithBack(tiles[iCount][0])) {
						decor[iCount][0] = tiles[iCount][0] == 98 ? 3 : 22;

						decor[iCount][1] = getPosY(decor[iCount][0], iCount);
						tiles[iCount][0] = 99;

						tiles[iCount][1] = getPosY(tiles[iCount][0], iCount);
						tiles[iCount][2] = tiles[iCount][1] + getPosY2(tiles[iCount][0], iCount);
					} else {
						// Pure decorations (47, 48, 49, 3, 22) move to the decoration layer and
						// leave the tile empty, while their span is still written.
						decor[iCount][0] = tiles[iCount][0];
						tiles[iCount][1] = getPosY(tiles[iCount][0], iCount);
						tiles[iCount][2] = tiles[iCount][1] + getPosY2(tiles[iCount][0], iCount);

						tiles[iCount][0] = -1;
						decor[iCount][1] = tiles[iCount][1];
					}
				}
			}

			// Remembers the last row holding jump pad 2, for deactivateJumpPad.
			if (tiles[iCount][0] == 51) {
				iJumpPadIdx = iCount;
			}

			if (tiles[iCount][0] == 99) {
				// The result is ignored here, unlike updatePattern, where a true result removes
				// the coin.
				Globals.updateArrIndex();
			}
		}
	}

	/**
	 * Decodes a new column into the existing arrays with the same rules as the constructor.
	 * iErrorPerc is not recomputed, and fields such as iJumpPadIdx keep their old values unless a
	 * row overwrites them.
	 */
	void updatePattern(byte[] tempPatterns, int iTempPos, int iPatternPosX) {
		patternPosX = iPatternPosX;
		bHasGate = false;
		bLevelDone = false;
		bCheckpoint = false;
		bJumpPadActive = false;

		for (int iCount = 0; iCount < 9; iCount++) {
			tiles[iCount][0] = tempPatterns[iTempPos * 9 + iCount];

			decor[iCount][0] = -1;

			// Portal
			if ((tiles[iCount][0] >= 100) && (tiles[iCount][0] < 105)) {
				iGateIdx = tiles[iCount][0];
				bHasGate = true;
				iPortalType = tiles[iCount][0] - 100;
			}

			// Level end tag
			if (tiles[iCount][0] == 105) {
				tiles[iCount][0] = -1;
				bLevelDone = true;
			}

			// Checkpoint
			if (tiles[iCount][0] == 106) {
				bCheckpoint = true;
				iRestartIdx = iTempPos - 2;
			}

			if (tiles[iCount][0] == 50 || tiles[iCount][0] == 52) {
				bJumpPadActive = true;
			}

			if (!bCheckpoint) iRestartIdx = iTempPos - 1;

			if (!idxIsDecor(tiles[iCount][0])) {
				tiles[iCount][1] = getPosY(tiles[iCount][0], iCount);
				tiles[iCount][2] = tiles[iCount][1] + getPosY2(tiles[iCount][0], iCount);
				if (tiles[iCount][0] >= 100) {
					iGateY = tiles[iCount][1];
				}
			} else {

				if (isMultiplePile(tiles[iCount][0])) {
					decor[iCount][0] = getFakePile(tiles[iCount][0]);
					tiles[iCount][0] = getRealPile(tiles[iCount][0]);
					tiles[iCount][1] = getPosY(tiles[iCount][0], iCount);
					tiles[iCount][2] = tiles[iCount][1] + getPosY2(tiles[iCount][0], iCount);

					decor[iCount][1] = getPosY(decor[iCount][0], iCount);
				} else {

					if (isCoinWithBack(tiles[iCount][0])) {
						decor[iCount][0] = tiles[iCount][0] == 98 ? 3 : 22;

						decor[iCount][1] = getPosY(decor[iCount][0], iCount);
						tiles[iCount][0] = 99;

						tiles[iCount][1] = getPosY(tiles[iCount][0], iCount);
						tiles[iCount][2] = tiles[iCount][1] + getPosY2(tiles[iCount][0], iCount);

					} else {

						decor[iCount][0] = tiles[iCount][0];
						tiles[iCount][1] = getPosY(tiles[iCount][0], iCount);
						tiles[iCount][2] = tiles[iCount][1] + getPosY2(tiles[iCount][0], iCount);

						tiles[iCount][0] = -1;
						decor[iCount][1] = tiles[iCount][1];
					}
				}
			}

			if (tiles[iCount][0] == 51) {
				iJumpPadIdx = iCount;
			}

			if (tiles[iCount][0] == 99) {

				if (Globals.updateArrIndex()) {
					// A true result from Globals.updateArrIndex empties the coin cell, so the coin
					// is never drawn or collected.
					tiles[iCount][0] = -1;
				}
			}
		}
	}

	int tmpPile;

	/**
	 * Draws each row's decoration first, so the tile on the same row is painted over it.
	 */
	void paint(Graphics g) {
		for (int iCount = 0; iCount < 9; iCount++) {
			if (decor[iCount][0] == 49) {
				g.drawImage(Resources.imgLight1, patternPaintX + Resources.iLightDiff, decor[iCount][1] - Resources.iLight1H, 0);
			} else if (decor[iCount][0] == 47) {
				g.drawImage(Resources.imgLight2, patternPaintX + Resources.iLightDiff, decor[iCount][1], 0);
			} else if (decor[iCount][0] == 48) {
				g.drawImage(Resources.imgChain, patternPaintX + Resources.iChainDiff, decor[iCount][1], 0);
			} else if (decor[iCount][0] == 60) {
				Resources.sprFakeSpike.setFrame(0);
				Resources.sprFakeSpike.setPosition(patternPaintX, decor[iCount][1]);
				Resources.sprFakeSpike.paint(g);
			} else if (decor[iCount][0] == 70) {
				Resources.sprFakeSpike.setFrame(1);
				Resources.sprFakeSpike.setPosition(patternPaintX, decor[iCount][1]);
				Resources.sprFakeSpike.paint(g);
			} else if (decor[iCount][0] == 3) {
				g.drawImage(Resources.patterns[decor[iCount][0]], patternPaintX, decor[iCount][1], 0);
			} else if (decor[iCount][0] == 22) {
				g.drawImage(Resources.patterns[decor[iCount][0]], patternPaintX - 1, decor[iCount][1], 0);
			}

			if (tiles[iCount][0] == -1) {
				continue;
			}

			if (tiles[iCount][0] < 50) {
				// Tiles numbered above 10 are drawn one pixel further left.
				g.drawImage(Resources.patterns[tiles[iCount][0]],
						tiles[iCount][0] > 10 ? patternPaintX - 1 : patternPaintX, tiles[iCount][1], 0);
			} else if (tiles[iCount][0] == 50) {
				Resources.sprJumpPad.setFrame(iFrame);
				Resources.sprJumpPad.setPosition(patternPaintX, tiles[iCount][1]);
				Resources.sprJumpPad.paint(g);
			} else if (tiles[iCount][0] == 51) {
				Resources.sprJumpPad2.setFrame(iFrame);
				Resources.sprJumpPad2.setPosition(patternPaintX + Resources.iJumpPad2Col, tiles[iCount][1]);
				Resources.sprJumpPad2.paint(g);
			} else if (tiles[iCount][0] == 52) {
				Resources.sprJumpPadRot.setFrame(iFrame);
				Resources.sprJumpPadRot.setPosition(patternPaintX, tiles[iCount][1]);
				Resources.sprJumpPadRot.paint(g);
			} else if (tiles[iCount][0] == 99) {
				// coinFrame runs 0 to 7, so frame coinFrame >> 1 cycles through sprite frames 0 to
				// 3, each shown for two coin draws.
				Resources.sprCoin.setFrame(coinFrame >> 1);
				Resources.sprCoin.setPosition(patternPaintX, tiles[iCount][1]);
				Resources.sprCoin.paint(g);

				coinFrame++;
				if (coinFrame > 7) {
					coinFrame = 0;
				}
			} else if (tiles[iCount][0] >= 100) {
				// Publishes the portal's existence and position through Globals while drawing it.
				Globals.bPortalExist = true;
				iPortalY = tiles[iCount][1];
				paintPortal(g, patternPaintX, tiles[iCount][1]);
			}
		}
	}

	void shiftPosX(int iValue) {
		// Positive values move the column left; once patternPosX reaches -BLOCK_W, isOut reports
		// it fully off the left edge.
		patternPosX -= iValue;
	}

	void updatePosX(int iCharPos) {
		// Converts the world x into a screen x relative to iCharPos; paint and the hit tests use
		// this value.
		patternPaintX = patternPosX - iCharPos;
	}

	boolean isOut() {
		return patternPosX <= -Resources.BLOCK_W;
	}

	boolean isInPattern(int iCharPx) {
		return iCharPx >= patternPaintX && iCharPx <= patternPaintX + Resources.BLOCK_W;
	}

	// Returns a collision code: -1 none, 0 hit, 1..4 landing, 5 jump pad, 6 coin, 7 jump pad 2, 8 gate
	int inCollision(int iActY1, int iActY2, int iNxtY1, int iNxtY2, int iActPosY1, int iActPosY2, int iNxtPosY1,
			int iNxtPosY2, int iGravity) {
		// Any row index outside 0 to 8 yields -1 before tiles is indexed, so the later lookups
		// stay in range.
		if ((iActY1 < 0) || (iActY2 < 0) || (iNxtY1 < 0) || (iNxtY2 < 0) || (iActY1 > 8) || (iActY2 > 8)
				|| (iNxtY1 > 8) || (iNxtY2 > 8)) {
			return -1;
		}

		// While a gate is active, every call returns 8 regardless of the other tiles, until
		// deactivateGate clears it.
		if (bHasGate) {
			return 8;
		}

		// Branches are tested in order and the first match wins, so coins and jump pads take
		// priority over solid tiles.
		if ((iActPosY1 > iNxtPosY1) && (tiles[iNxtY1][0] == 1) && isInPxCollision(iActY1, iActPosY1, iActPosY2)) {
			iReturnPosition = tiles[iNxtY1][2];
			return 1;
		} else if (tiles[iActY2][0] == 99) {
			if (isInPxCollision(iActY2, iActPosY1, iActPosY2)) {
				iReturnPosition = tiles[iActY2][2];
				iCoinIdx = iActY2;
				return 6;
			}

			return -1;
		} else if (tiles[iNxtY2][0] == 99) {
			if ((iNxtY2 > iActY2) && isInPxCollision(iNxtY2, iNxtPosY1, iNxtPosY2)) {
				iReturnPosition = tiles[iNxtY2][2];
				iCoinIdx = iNxtY2;
				return 6;
			}

			return -1;
		} else if ((tiles[iActY2][0] == 51) && (isInPxCollision(iActY2, iActPosY1, iActPosY2))) {
			iReturnPosition = tiles[iActY2][2];
			iCoinIdx = iActY2;
			return 7;
		} else if (tiles[iNxtY2][0] == 51) {
			if ((iNxtY2 > iActY2) && isInPxCollision(iNxtY2, iNxtPosY1, iNxtPosY2)) {
				iReturnPosition = tiles[iNxtY2][2];
				iCoinIdx = iNxtY2;
				return 7;
			}

			return -1;
		} else {
			// With gravity 1 the pad check uses the second row index of each pair, otherwise the
			// first one.
			iIndex = iGravity == 1 ? iActY2 : iActY1;
			if ((tiles[iIndex][0] == 50) || (tiles[iIndex][0] == 52)) {
				if (isOnJumpPad(iActPosY1, iActPosY2, iIndex, iGravity)) {
					iReturnPosition = tiles[iIndex][2];
					return 5;
				}

				return -1;
			}

			iIndex = iGravity == 1 ? iNxtY2 : iNxtY1;

			if ((tiles[iIndex][0] == 50) || (tiles[iIndex][0] == 52)) {
				if ((iNxtY2 > iActY2) && isOnJumpPad(iNxtPosY1, iNxtPosY2, iIndex, iGravity)) {
					iReturnPosition = tiles[iIndex][2];
					return 5;
				}

				return -1;
			} else {
				if ((tiles[iActY1][0] == 50) || (tiles[iActY1][0] == 52)) {
					if (isOnJumpPad(iActPosY1, iActPosY2, iActY1, iGravity)) {
						iReturnPosition = tiles[iActY1][2];
						return 5;
					}

					return -1;
				} else {
					// A solid hit excludes empty cells, tile 3, coins, jump pad 2, gates and jump
					// pads 50 and 52. Rotated piles 28 and 29 then need the tighter bHitPile test.
					if ((tiles[iActY1][0] != -1) && (tiles[iActY1][0] != 3)
							&& !isDecor(tiles[iActY1][0]) && (tiles[iActY1][0] != 50)
							&& (tiles[iActY1][0] != 52)
							&& isInPxCollision(iActY1, iActPosY1, iActPosY2)) {
						if (isRotatedPile(tiles[iActY1][0])) {
							return bHitPile(iActY1, iActPosY1, iActPosY2) ? 0 : -1;
						}

						return tiles[iActY1][0] == 51 ? 7 : 0;
					}

					if ((tiles[iActY2][0] != -1) && (tiles[iActY2][0] != 3)
							&& !isDecor(tiles[iActY2][0]) && (tiles[iActY2][0] != 50)
							&& (tiles[iActY2][0] != 52)
							&& isInPxCollision(iActY2, iActPosY1, iActPosY2)) {
						if (isRotatedPile(tiles[iActY2][0])) {
							return bHitPile(iActY2, iActPosY1, iActPosY2) ? 0 : -1;
						}

						return tiles[iActY2][0] == 51 ? 7 : 0;
					}

					// Only when both current rows are empty does the player test the next rows.
					// Results 1 and 3 report the tile's bottom y, and 2 and 4 report its top y.
					// iPileIndex records the code for getPileIdx.
					if ((tiles[iActY1][0] == -1) && (tiles[iActY2][0] == -1)) {
						if ((tiles[iNxtY1][0] != -1) && !isDecor(tiles[iNxtY1][0]) && (iActPosY1 > iNxtPosY1)) {
							iReturnPosition = tiles[iNxtY1][2];
							iPileIndex = tiles[iNxtY1][0];

							if(isPile(tiles[iNxtY1][0])) {
								if(isInPxCollision(iActY1, iActPosY1, iActPosY2)) {
									return 3;
								}

								return -1;
							} else if(tiles[iNxtY1][0] == 10) {
								return isInPxCollision(iActY1, iActPosY1, iActPosY2) ? 1 : -1;
							}

							return 1;
						}

						if(((tiles[iNxtY2][0] != -1) && !isDecor(tiles[iNxtY2][0])) &&
								((tiles[iNxtY2][0] != 50) && (tiles[iNxtY2][0] != 52))) {
							iReturnPosition = tiles[iNxtY2][1];
							iPileIndex = tiles[iNxtY2][0];

							if(isPile(tiles[iNxtY2][0])) {
								if(isInPxCollision(iNxtY2, iNxtPosY1, iNxtPosY2)) {
									return 4;
								}

								return -1;
							}

							return 2;
						}
					}

					return -1;
				}
			}
		}
	}

	/**
	 * Empties the coin row recorded by the last coin result of inCollision and clears the index,
	 * so a second call returns false.
	 */
	boolean takeCoin() {
		if (iCoinIdx == -1) {
			return false;
		}

		tiles[iCoinIdx][0] = -1;
		iCoinIdx = -1;

		return true;
	}

	boolean isPile(int iTempIdx) {
		// Piles are the nine codes from PILE_IDX to PILE_IDX + 8, plus rotated piles 28 and 29.
		return ((iTempIdx >= Resources.PILE_IDX) && (iTempIdx <= Resources.PILE_IDX + 8))
				|| (iTempIdx == 28) || (iTempIdx == 29);
	}

	/**
	 * True when the row above holds a non-pile tile; row 0 and below always count as covered.
	 */
	boolean hasInverseGround(int iValue) {
		if (iValue <= 0) {
			return true;
		}

		return ((tiles[iValue - 1][0] != -1) && !isPile(tiles[iValue - 1][0]));
	}

	boolean hasGround(int iValue) {
		// True when the row below holds a non-pile tile; row 8 and above always count as grounded.
		if (iValue >= 8) {
			return true;
		}

		return ((tiles[iValue + 1][0] != -1) && !isPile(tiles[iValue + 1][0]));
	}

	int getPosition() {
		return iReturnPosition;
	}

	/**
	 * Strict overlap test between the span iPxCharPos..iPxCharH and the tile's top..bottom. For
	 * example, with tile 100..140 and span 135..160, 135 < 140 and 160 > 100 give true. On tile 16
	 * with iErrorPerc 8 the bottom becomes 132, so the same span misses.
	 */
	boolean isInPxCollision(int iIndex, int iPxCharPos, int iPxCharH) {
		if (tiles[iIndex][0] == 16) {
			return (iPxCharPos < (tiles[iIndex][2] - iErrorPerc)) && (iPxCharH > tiles[iIndex][1]);
		}

		return (iPxCharPos < tiles[iIndex][2]) && (iPxCharH > tiles[iIndex][1]);
	}

	void updateAnimation(int iExceed) {
		// Time accumulates, and at most one frame step happens per call once the total passes 50,
		// with the remainder kept. For example, 40 + 30 gives 70, so the frames advance and 20 is
		// carried over.
		iTime += iExceed;

		if (iTime > 50) {
			iTime -= 50;
			iFrame++;
			if (iFrame > 3) {
				iFrame = 0;
			}

			iPortalFrame++;
			if (iPortalFrame > 2) {
				iPortalFrame = 0;
			}
		}
	}

	boolean isOnJumpPad(int iCharPx, int iCharPy, int iIndex, int iGravity) {
		if (iGravity == 1) {
			// With gravity 1 the second value must fall within iJumpPadCol pixels above the pad's
			// bottom. Otherwise the first value must fall within iJumpPadCol pixels below its top.
			return (iCharPx <= tiles[iIndex][2]) && (iCharPy >= (tiles[iIndex][2] - Resources.iJumpPadCol));
		} else {
			return (iCharPx >= tiles[iIndex][1]) && (iCharPx <= tiles[iIndex][1] + Resources.iJumpPadCol);
		}
	}

	/**
	 * Coins, jump pad 2 and gates are items rather than solid blocks; idxIsDecor is a separate set
	 * of raw codes used only while decoding.
	 */
	boolean isDecor(int iIdx) {
		if (iIdx == 99) {
			return true;
		}

		if (iIdx == 51) {
			return true;
		}

		if (iIdx >= 100) {
			return true;
		}
		return false;
	}

	void deactivateGate() {
		bHasGate = false;
	}

	int getGateIdx() {
		return iGateIdx;
	}

	/**
	 * Removes jump pad 2 only if its remembered row still holds code 51, then forgets the row.
	 */
	void deactivateJumpPad() {

		if (iJumpPadIdx == -1) {
			return;
		}

		if (tiles[iJumpPadIdx][0] == 51) {
			tiles[iJumpPadIdx][0] = -1;
			iJumpPadIdx = -1;
		}

	}

	int getMiddleX() {
		return patternPaintX + (Resources.BLOCK_W >> 1);
	}

	int getPileIdx() {
		return iPileIndex;
	}

	boolean idxIsDecor(int iValue) {
		if (iValue == 48) {
			return true;
		}

		if (iValue == 49) {
			return true;
		}

		if (iValue == 47) {
			return true;
		}

		if (iValue == 3) {
			return true;
		}

		if (iValue == 22) {
			return true;
		}

		if (iValue == 97) {
			return true;
		}

		if (iValue == 98) {
			return true;
		}

		if (iValue >= 60 && iValue < 80) {
			return true;
		}

		return false;
	}

	boolean isOnlyFake(int iValue) {
		return iValue == 60 || iValue == 70;
	}

	boolean isMultiplePile(int iValue) {
		return iValue >= 60 && iValue < 80;
	}

	boolean isCoinWithBack(int iValue) {
		return iValue == 97 || iValue == 98;
	}

	int getRealPile(int iIndex) {
		// Strips the 60 or 70 offset, then maps 1 to 13, 2 to 14 and 0 to -1 (spike only); other
		// offsets pass through, so 65 gives 5. For codes below 60 the previous tmpPile value is
		// returned.
		if (iIndex >= 70) {
			tmpPile = iIndex - 70;
		} else if (iIndex >= 60) {
			tmpPile = iIndex - 60;
		}

		if (tmpPile == 1) {
			tmpPile = 13;
		} else if (tmpPile == 2) {
			tmpPile = 14;
		} else if (tmpPile == 0) {
			tmpPile = -1;
		}

		return tmpPile;
	}

	/**
	 * Returns the decoration half of a combined code, 70 for 70 to 79 and 60 for 60 to 69, and -1
	 * for any code below 60.
	 */
	int getFakePile(int iIndex) {
		if (iIndex >= 70) {
			return 70;
		} else if (iIndex >= 60) {
			return 60;
		}

		return -1;
	}

	void paintPortal(Graphics g, int iPatternPaintX, int iPatternPosY) {
		// Records the portal's screen position in Globals before drawing its lower part.
		Globals.iPortalPosX = iPatternPaintX;
		Globals.iPortalPosY = iPatternPosY;

		paintPortalBottom(g, iPatternPaintX, iPatternPosY);
	}

	void paintPortalBottom(Graphics g, int iPatternPaintX, int iPatternPosY) {
		if (Resources.imgPortal != null) {
			g.drawImage(Resources.imgPortal, iPatternPaintX, iPatternPosY, 0);
		}
	}

	/**
	 * Draws the portal's upper image and its lights; paint never calls this, only the lower part.
	 */
	void paintPortalUp(Graphics g, int iPatternPaintX, int iPatternPosY) {

		paintPortalTop(g, iPatternPaintX, iPatternPosY);
	}

	void paintPortalTop(Graphics g, int iPatternPaintX, int iPatternPosY) {
		if (Resources.imgPortalTop != null) {
			g.drawImage(Resources.imgPortalTop, iPatternPaintX, iPatternPosY, 0);
		}

		paintPortalLights(g, iPatternPaintX, iPatternPosY);
	}

	void paintPortalLights(Graphics g, int iPatternPaintX, int iPatternPosY) {
		for (int i = 0; i < Resources.NB_OF_LIGHTS; i++) {
			// Each gate type uses every second sprite frame: type 2 shows frame 4.
			Resources.sprDiods.setFrame(iPortalType << 1);
			Resources.sprDiods.setPosition(iPatternPaintX + Resources.iLightsPos[i][0],
					iPatternPosY + Resources.iLightsPos[i][1]);
			Resources.sprDiods.paint(g);
		}
	}

	boolean hasLevelEndTag() {
		return bLevelDone;
	}

	boolean isCheckpoint() {
		return bCheckpoint;
	}

	int getIndex() {
		return iRestartIdx;
	}

	boolean isJumpPadActive() {
		return bJumpPadActive;
	}

	void disableJumpPad() {
		bJumpPadActive = false;
	}

	boolean isRotatedPile(int iValue) {
		return iValue == 28 || iValue == 29;
	}

	boolean bHitPile(int iIndex, int iPxCharPos, int iPxCharH) {
		// Shrinks the tile span by iErrorPerc at both ends, so rotated piles need a deeper overlap
		// to register a hit.
		return (iPxCharPos < tiles[iIndex][2] - iErrorPerc)
				&& (iPxCharH > tiles[iIndex][1] + iErrorPerc);
	}

	int getGatePosY() {
		// Returns the gate's stored top y shifted by iPortalHeight2.
		return iGateY + Resources.iPortalHeight2;
	}
}
