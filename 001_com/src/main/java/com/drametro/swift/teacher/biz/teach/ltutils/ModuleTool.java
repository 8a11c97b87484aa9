/*
 * Maps the XmlElement trees built by LtXmlTool's SAX route onto Course, Lesson, TempLessonModel,
 * Stage and Step objects. Each field is read with getValue, so it may come from an attribute or
 * from a child element's text, and missing values arrive as null. Lessons descend into their stage
 * children and each stage into its step children, and the stage id is passed down so every Step
 * records its stage. Numbers are parsed only when present, and a non-numeric one throws
 * NumberFormatException out of these methods.
 */
package com.drametro.swift.teacher.biz.teach.ltutils;

import com.drametro.swift.teacher.biz.teach.module.Course;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.Stage;
import com.drametro.swift.teacher.biz.teach.module.Step;
import com.drametro.swift.teacher.biz.teachnew.models.TempLessonModel;

import java.util.ArrayList;
import java.util.List;

public class ModuleTool {
    /**
     * Expects the <course> element itself, not the document root; TinyXml passes the single course
     * child of the root.
     */
    public static Course parseCourseElement(LtXmlTool.XmlElement element) {
        Course course = new Course();
        String idStr = element.getValue("id");
        if (idStr != null) course.setId(Integer.parseInt(idStr));
        course.setName(element.getValue("name"));
        course.setDes(element.getValue("desc"));
        course.setCover(element.getValue("cover"));
        // Stored as the expected lesson count, which TinyXml compares with the number of finished
        // lesson parses to signal completion.
        String countStr = element.getValue("total_lesson_count");
        if (countStr != null) {
            int count = Integer.parseInt(countStr);
            course.setLessonCount(count);
        }
        course.setUuid(element.getValue("uuid"));
        course.setLessonTime(element.getValue("per_lesson_time"));
        course.setType(element.getValue("type"));
        course.setDir(element.getValue("course_dir"));

        // getElements never returns null, so lessons is always set, empty when there are no
        // <lesson> children.
        List<LtXmlTool.XmlElement> elements = element.getElements("lesson");
        if (elements != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                // Each entry is the child's src, which TinyXml resolves against the course
                // directory; a lesson child without src adds a null entry.
                list.add(elements.get(i).getValue("src"));
            }
            course.setLessons(list);
        }
        return course;
    }

    /**
     * courseId comes from the caller rather than the XML, tying the lesson to the course it was
     * loaded for.
     */
    public static Lesson parseLessonElement(LtXmlTool.XmlElement element, int courseId) {
        Lesson lesson = new Lesson();
        String idStr = element.getValue("id");
        if(idStr != null){
            lesson.setId(Integer.parseInt(idStr));
        }
        lesson.setCourseId(courseId);
        lesson.setGoal(element.getValue("goal"));
        lesson.setName(element.getValue("name"));
        lesson.setResource(element.getValue("resource"));
        lesson.setCover(element.getValue("cover"));
        lesson.setTime(element.getValue("time"));
        lesson.setPreparations(element.getValue("preparations"));
        lesson.setUuid(element.getValue("uuid"));

        List<LtXmlTool.XmlElement> stages = element.getElements("stage");
        if(stages != null){
            ArrayList<Stage> list = new ArrayList<>();
            for(int i = 0; i < stages.size(); i++){
                LtXmlTool.XmlElement ele = stages.get(i);
                list.add(parseStageElement(ele));
            }
            lesson.setStages(list);
        }

        return lesson;
    }
    /**
     * Same field mapping as parseLessonElement, but fills a TempLessonModel.
     */
    public static TempLessonModel parseNewLessonElement(LtXmlTool.XmlElement element, int courseId) {
        TempLessonModel lesson = new TempLessonModel();
        String idStr = element.getValue("id");
        if(idStr != null){
            lesson.setId(Integer.parseInt(idStr));
        }
        lesson.setCourseId(courseId);
        lesson.setGoal(element.getValue("goal"));
        lesson.setName(element.getValue("name"));
        lesson.setResource(element.getValue("resource"));
        lesson.setCover(element.getValue("cover"));
        lesson.setTime(element.getValue("time"));
        lesson.setPreparations(element.getValue("preparations"));
        lesson.setUuid(element.getValue("uuid"));

        List<LtXmlTool.XmlElement> stages = element.getElements("stage");
        if(stages != null){
            ArrayList<Stage> list = new ArrayList<>();
            for(int i = 0; i < stages.size(); i++){
                LtXmlTool.XmlElement ele = stages.get(i);
                list.add(parseStageElement(ele));
            }
            lesson.setStages(list);
        }

        return lesson;
    }

    /**
     * The stage id is set before the steps are parsed because each step copies stage.getId();
     * reading it after the loop would give the steps a stale id.
     */
    private static Stage parseStageElement(LtXmlTool.XmlElement element) {
        Stage stage = new Stage();
        String idStr = element.getValue("id");
        if(idStr != null){
            stage.setId(Integer.parseInt(idStr));
        }
        stage.setHint(element.getValue("hint"));
        stage.setDesc(element.getValue("desc"));
        stage.setGoal(element.getValue("goal"));
        stage.setTime(element.getValue("time"));

        List<LtXmlTool.XmlElement> steps = element.getElements("step");

        if(steps != null){
            List<Step> list = new ArrayList<>();
            for(int i = 0; i < steps.size(); i++){
                LtXmlTool.XmlElement ele = steps.get(i);
                list.add(parseStepElement(ele, stage.getId()));
            }
            stage.setSteps(list);
        }
        return stage;
    }

    private static Step parseStepElement(LtXmlTool.XmlElement element, int stageId) {
        Step step = new Step();
        String idStr = element.getValue("id");
        if(idStr != null){
            step.setId(Integer.parseInt(idStr));
        }
        step.setStageId(stageId);
        step.setAction(element.getValue("action"));
        step.setActor(element.getValue("actor"));
        step.setDesc(element.getValue("desc"));
        step.setSrc(element.getValue("src"));
        step.setDesc(element.getValue("desc"));
        step.setHint(element.getValue("hint"));
        step.setStart_time(element.getValue("start_time"));
        step.setEnd_time(element.getValue("end_time"));

        // Collects each image child's src in document order; a missing src becomes a null entry.
        List<LtXmlTool.XmlElement> imageElements =  element.getElements("image");
        if(imageElements != null){
            List<String> images = new ArrayList<>();
            for(int i = 0; i < imageElements.size(); i++){
                images.add(imageElements.get(i).getValue("src"));
            }
            step.setImages(images);
        }

        return step;
    }

}
