/*
 * Switches playback to the program selected in RadioProgramListView, choosing the views and
 * service calls for radio type "6" or "7". When nothing is playing, it takes the type from the
 * program's language field, with empty counting as "6", and opens the matching view. When
 * something is playing, it compares type and radio id with the current program and then either
 * restarts the same content or switches over, clearing the track and cached program lists as
 * needed. It finishes by resetting the page of the view that the final type selects. All state is
 * reached through owner.owner, the RadioProgramListView.
 */
package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.fm.ondemand.OnDemandAirLayout;
import com.obletec.bplusc.reader.fm.ondemand.RadioOnDemandView;
import com.obletec.bplusc.util.StringUtils;

final class ProgramItemClickTask implements Runnable {

	final ProgramItemClickListener owner;
	
	ProgramItemClickTask(ProgramItemClickListener owner){
		this.owner = owner; 
	}
	
	@Override
	public final void run() {

		if (owner.owner.selectedProgram != null) {
			// 什么都不做
			if (RadioFMService.getInstance() == null) {
				return;
			}

			Radio current = RadioFMService.getInstance().getCurrentProgram();
			// No current program, so the tapped program's language decides the type directly. A
			// language other than "6" or "7" starts nothing, but execution still reaches the page
			// reset at the end.
			if (current == null) {

				String type = owner.owner.selectedProgram.getLanguage();

				if (StringUtils.isEmpty(type)) {
					type = "6";
				}
				
				// 如果为空 第一次进来则直接打开
				if (type.equals("7")) {
					// The subtitle is passed both as showFmView's bigLogo and as
					// startRadioService's logo argument. The anchor field becomes the
					// OnDemandAirLayout title.
					RadioScheduleManager.getInstance().setRadioType("7");
					// 显示第二版本的点播的View
					RadioFMActivity.getInstance().showFmView(owner.owner.context,
							owner.owner.selectedProgram.getSubtitle(), owner.owner.selectedProgram.getTitle(),
							owner.owner.selectedProgram.getRadioId());

					// 需要放在startRadio之前 清空上一次列表数据
					if (RadioScheduleManager.getInstance().getStatusListener().getPrograms() != null) {
						RadioScheduleManager.getInstance().getStatusListener().getPrograms().clear();
					}
					OnDemandAirLayout.getInstance().setTitle(owner.owner.selectedProgram.getAnchor());
					((RadioFMActivity) owner.owner.context).startRadioService(owner.owner.selectedProgram.getRadioId(),
							owner.owner.selectedProgram.getTitle(), owner.owner.selectedProgram.getSubtitle(), false);
					OnDemandAirLayout.getInstance().loadImage(owner.owner.selectedProgram.getSubtitle());
				} else if (type.equals("6")) {
					// The "6" path passes null as the logo. It clears the old program list only
					// after starting the service, and it first checks that a status listener
					// exists.
					RadioScheduleManager.getInstance().setRadioType("6");
					RadioFMActivity.getInstance().showOnDemandView(owner.owner.context,
							owner.owner.selectedProgram.getTitle());
					((RadioFMActivity) owner.owner.context).startRadioService(owner.owner.selectedProgram.getRadioId(),
							owner.owner.selectedProgram.getTitle(), null, false);
					// 清空上一次列表数据
					if (RadioScheduleManager.getInstance().getStatusListener() != null) {
						if (RadioScheduleManager.getInstance().getStatusListener().getPrograms() != null) {
							RadioScheduleManager.getInstance().getStatusListener().getPrograms().clear();
						}
					}
				}
			} else {

				// 如果为空 不处理
				String type2 = RadioScheduleManager.getInstance().getRadioType();

				// 如果为空 不处理
				String type1 = owner.owner.selectedProgram.getLanguage();

				// Only the clicked program's type gets the "6" default. The current type from
				// RadioScheduleManager gets no default, so an empty one ends the method here.
				if (StringUtils.isEmpty(type1)) {
					type1 = "6";
				}

				// 如果为空，不处理
				if (StringUtils.isEmpty(type1) || StringUtils.isEmpty(type2)) {
					return;
				}

				// 点击内容的id
				String contentId1 = owner.owner.selectedProgram.getRadioId();
				// 当前试听内容的ID
				String contentId2 = current.getRadioId();

				// Without both ids the programs cannot be compared, so these returns skip both the
				// restart and the final page reset.
				if (StringUtils.isEmpty(contentId1)) {
					return;
				}
				if (StringUtils.isEmpty(contentId2)) {
					return;
				}

				// Same type and same id restarts the same content, and each branch resets its own
				// page before returning. Example: current type "7" with id A, and a tap on A with
				// language "7", goes to setPage(1) and then startRadioService with the subtitle.
				if (type2.equals(type1) && contentId1.equals(contentId2)) {

					if (RadioScheduleManager.getInstance().getRadioType()
							.equals("7")) {
						RadioOnDemandView.getInstance().setPage(1);
						((RadioFMActivity) owner.owner.context).startRadioService(owner.owner.selectedProgram.getRadioId(),
								owner.owner.selectedProgram.getTitle(), owner.owner.selectedProgram.getSubtitle(), false);
						return;
					} else {
						RadioMainView.getInstance().resetPage();
						((RadioFMActivity) owner.owner.context).startRadioService(owner.owner.selectedProgram.getRadioId(),
								owner.owner.selectedProgram.getTitle(), null, false);
						return;
					}
				} else {

					// 类型点击和当前类型不同
					if (!type2.equals(type1)) {
						// Only a type change clears the service track; a different id of the same
						// type keeps it.
						RadioFMService.getInstance().clearTrack();
					}

					// 如果切换到了第一版
					if (type1.equals("6")) {
						// Switching to "6" also clears ProgramListView's programs, while the "7"
						// branch below leaves them alone.
						RadioScheduleManager.getInstance().setRadioType("6");
						RadioFMActivity.getInstance().showOnDemandView(owner.owner.context,
								owner.owner.selectedProgram.getTitle());
						((RadioFMActivity) owner.owner.context).startRadioService(owner.owner.selectedProgram.getRadioId(),
								owner.owner.selectedProgram.getTitle(), null, false);
						// 清空上一次列表数据
						if (RadioScheduleManager.getInstance().getStatusListener() != null) {
							if (RadioScheduleManager.getInstance().getStatusListener().getPrograms() != null) {
								RadioScheduleManager.getInstance().getStatusListener().getPrograms().clear();
							}
						}
						// 切换类型，原来录节目单数据 需要清除，自己的节目单不能清除
						if (ProgramListView.getInstance().getPrograms() != null) {
							ProgramListView.getInstance().getPrograms().clear();
						}
					} else if (type1.equals("7")) {
						// 加载第二版本点播或者FM
						RadioScheduleManager.getInstance().setRadioType("7");
						// 显示第二版本的点播的View
						RadioFMActivity.getInstance().showFmView(owner.owner.context,
								owner.owner.selectedProgram.getSubtitle(), owner.owner.selectedProgram.getTitle(),
								owner.owner.selectedProgram.getRadioId());

						// 需要放在startRadio之前 清空上一次列表数据
						if (RadioScheduleManager.getInstance().getStatusListener().getPrograms() != null) {
							RadioScheduleManager.getInstance().getStatusListener().getPrograms().clear();
						}
						OnDemandAirLayout.getInstance().setTitle(owner.owner.selectedProgram.getAnchor());
						((RadioFMActivity) owner.owner.context).startRadioService(owner.owner.selectedProgram.getRadioId(),
								owner.owner.selectedProgram.getTitle(), owner.owner.selectedProgram.getSubtitle(), false);
						OnDemandAirLayout.getInstance().loadImage(owner.owner.selectedProgram.getSubtitle());
					}
				}
			}
			// Reached from the first-play path and the switch path. The type read here is the one
			// just set, so a switch to "7" ends with RadioOnDemandView.setPage(1).
			if (RadioScheduleManager.getInstance().getRadioType().equals("7")) {
				RadioOnDemandView.getInstance().setPage(1);
			} else {
				RadioMainView.getInstance().resetPage();
			}
		}
	}
}
