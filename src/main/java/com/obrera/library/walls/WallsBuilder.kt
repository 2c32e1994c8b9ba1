/*
 * Turns walls into a WallsInfo. Zero-length walls are dropped first and a WallsBuilderState wraps
 * the rest. With more than two walls, an intersection pass and then six processors adjust each
 * wall against its previous and next neighbour. state.build() then produces the result.
 */
package com.obrera.library.walls

object WallsBuilder {
	private val processorIntersections = WallsBuilderProcessorIntersections()
	private val processors = arrayOf<WallsBuilderProcessor>(
		WallsBuilderProcessorIntersectionsMatch(),
		WallsBuilderProcessorSideIntersections(),
		WallsBuilderProcessorSharpCorners(),
		WallsBuilderProcessorCollinear(),
		WallsBuilderProcessorCollinearOpposite(),
		WallsBuilderProcessorHidden()
	)

	fun build(wall: Wall): WallsInfo {
		return build(arrayOf(wall))
	}

	fun build(list: Array<Wall>): WallsInfo {
		return buildInternal(list)
	}

	private fun buildInternal(_walls: Array<out Wall>): WallsInfo {
		val walls = removeZeroLengthWalls(_walls)
		val state = WallsBuilderState(walls)

		// Two or fewer walls skip every processor and are built as given.
		if (walls.size > 2) {
			processWithIntersections(state)
			process(state, processors)
		}

		return state.build()
	}

	/**
	 * Processors run in array order, each over all walls before the next starts, and all share
	 * state.temp as scratch.
	 */
	private fun process(state: WallsBuilderState, processors: Array<WallsBuilderProcessor>) {
		processors.forEach { processor ->
			for (i in 0 until state.list.size) {
				processor.process(state.getPrevious(i), state[i], state.getNext(i), state.temp)
			}
		}
	}

	private fun processWithIntersections(state: WallsBuilderState) {
		// Results go into new WallsBuilderStateWall objects and are written back with setNew only
		// after the loop, so each wall is computed against neighbours that this pass has not yet
		// changed.
		val intersections = ArrayList<WallsBuilderStateWall>().apply {
			for (i in 0 until state.list.size) {
				val intersection = WallsBuilderStateWall(state[i])
				add(intersection)
				processorIntersections.process(state.getPrevious(i), intersection, state.getNext(i), state.temp)
			}
		}

		for (i in 0 until intersections.size) {
			state.list[i].setNew(intersections[i])
		}
	}

	private fun removeZeroLengthWalls(_walls: Array<out Wall>): Array<out Wall> {
		val out = ArrayList<Wall>()
		_walls.forEach {
			if (!it.isZero) {
				out.add(it)
			}
		}
		return out.toTypedArray()
	}
}
